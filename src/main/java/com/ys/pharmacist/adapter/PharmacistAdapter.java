/*
 * Shows RecipeItem posts as list rows with the author name, avatar, title, a formatted time, an
 * optional thumbnail and up to three tag chips. One action button is shown per row, chosen by
 * whether the post's user id equals the stored user id. The owner gets a button that switches the
 * post between public and private, and other users' posts get a button that cancels the
 * collection. Both actions confirm through a CustomDialog and update the list locally before
 * calling DataService with the shared handler. setList replaces the backing list without calling
 * notifyDataSetChanged, so the caller must trigger the refresh.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ys.pharmacist.ExitApplication;
import com.ys.pharmacist.MyInfoDetailActivity;
import com.ys.pharmacist.OtherInfoDetailActivity;
import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.RecipeItem;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.CustomDialog;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.view.CircularImage;
import com.ys.pharmacist.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PharmacistAdapter extends BaseAdapter
{
	private static final int MARGIN_WWW = 11;
	private ArrayList<RecipeItem> recipeItems = new ArrayList<RecipeItem>();
	private Context context;
	@SuppressWarnings("unused")
	private boolean isM = false;
	/**
	 * One DataService is shared by all rows, and it reports back through handler with the message
	 * code passed in each call.
	 */
	private DataService dataService = new DataService();
	/**
	 * Used both as the width and height basis of the thumbnail and as the maximum tag-row width
	 * compared against measured text widths.
	 */
	private int displayWidth;
	/**
	 * Holds the confirmation dialog shown most recently; each click replaces it.
	 */
	private CustomDialog dialog;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the adapter. Codes 0 (SetThemeOpen) and 3 (AddCollection) are handled the same way. A failed
	 * result with ErrorCode 2 shows a toast and exits the app; other failures toast ro.obj when it
	 * is non-null. Successful results are ignored.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what)
			{
			case 0:
				if (!ro.result)
				{
					String str = (String) ro.obj;
					if (ro.ErrorCode == 2)
					{
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						ExitApplication.getInstance().exitApp();
					}
					else if (str != null)
					{
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 3:
				if (!ro.result)
				{
					String str = (String) ro.obj;
					if (ro.ErrorCode == 2)
					{
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						ExitApplication.getInstance().exitApp();
					}
					else if (str != null)
					{
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		};
	};
	/**
	 * Read once at construction; the avatar click compares against this cached value, while
	 * getView re-reads GetSharedPreferences.getId() on each bind.
	 */
	private String id;

	public void setList(ArrayList<RecipeItem> recipeItems)
	{
		this.recipeItems = recipeItems;
	}

	public PharmacistAdapter(Context context, XListView listview, int displayWidth)
	{
		this.context = context;
		id = GetSharedPreferences.getId();
		this.displayWidth = displayWidth;
	}

	@Override
	public int getCount()
	{
		return recipeItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the RecipeItem.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		HolderView holder;
		if (convertView == null)
		{
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pharmacist1, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_titles);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvAuthority = (TextView) convertView.findViewById(R.id.tv_authority);
			holder.btnAuthority = (TextView) convertView.findViewById(R.id.btn_authority);
			holder.btnCollection = (TextView) convertView.findViewById(R.id.btn_Collection);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivAvatar = (CircularImage) convertView.findViewById(R.id.cover_photo);
			holder.llyAddTag =  (LinearLayout) convertView.findViewById(R.id.addtag);
			holder.layoutTag = (LinearLayout) convertView.findViewById(R.id.layout_tag);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HolderView) convertView.getTag();
		}
		// Both are final so the listeners below can capture them. The listeners are set again on
		// every bind, which replaces those left on a recycled row.
		final RecipeItem recipeItem = recipeItems.get(position);
		final HolderView rowHolder = holder;
		if (recipeItem.getUserId().equals(GetSharedPreferences.getId()))
		{
			holder.btnCollection.setVisibility(View.GONE);
			holder.btnAuthority.setVisibility(View.VISIBLE);
			// Only "1" counts as public; every other value is shown as not public.
			if (recipeItem.getIsOpen().equals("1"))
			{
				holder.tvAuthority.setText("已公开");
				holder.btnAuthority.setText("设为私密");
				holder.btnAuthority.setTextColor(context.getResources().getColor(R.color.black));
				holder.btnAuthority.setBackgroundResource(R.drawable.shape_rect);
			}
			else
			{
				holder.tvAuthority.setText("未公开");
				holder.btnAuthority.setText("公开处方");
				holder.btnAuthority.setTextColor(context.getResources().getColor(R.color.white));
				holder.btnAuthority.setBackgroundResource(R.drawable.button_rect_green_back);
			}
		}
		else
		{
			holder.tvAuthority.setText("已收藏");
			holder.btnCollection.setVisibility(View.VISIBLE);
			holder.btnAuthority.setVisibility(View.GONE);
			holder.btnCollection.setBackgroundResource(R.drawable.shape_rect);
		}
		holder.btnCollection.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
				String message = "确定取消收藏该处方？";
				customBuilder.setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();

						// Removes by the position captured at bind time, then rebinds. The request
						// is sent after the local removal, so a failed request only shows a toast
						// and the row stays removed.
						recipeItems.remove(position);
						notifyDataSetChanged();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("ThemeId", recipeItem.getThemeId());
						params.put("userId", GetSharedPreferences.getId());
						params.put("type", "1");
						dataService.AddCollection(context, handler, 3, params);

					}
				});
				dialog = customBuilder.create();
				dialog.show();
			}
		});
		holder.btnAuthority.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
				String message;
				if (recipeItem.getIsOpen().equals("0"))
				{
					message = "确定将该处方公开至处方我评话题圈？";
				}
				else
				{
					message = "确定将该处方设为私密处方？";
				}
				customBuilder.setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Flips the state locally first, on both the captured row views and the
						// item itself, so later binds show the new value whatever the server
						// answers. The request then sends the new IsOpen.
						if (recipeItem.getIsOpen().equals("1"))
						{
							rowHolder.btnAuthority.setText("公开处方");
							recipeItems.get(position).setIsOpen("0");
							rowHolder.tvAuthority.setText("未公开");
							rowHolder.btnAuthority.setTextColor(context.getResources().getColor(R.color.white));
							rowHolder.btnAuthority.setBackgroundResource(R.drawable.button_rect_green_back);
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("themeId", recipeItem.getThemeId());
							params.put("IsOpen", "0");
							dataService.SetThemeOpen(context, handler, 0, params);
						}
						else
						{
							rowHolder.tvAuthority.setText("已公开");
							rowHolder.btnAuthority.setText("设为私密");
							rowHolder.btnAuthority.setTextColor(context.getResources().getColor(R.color.black));
							rowHolder.btnAuthority.setBackgroundResource(R.drawable.shape_rect);
							recipeItems.get(position).setIsOpen("1");
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("themeId", recipeItem.getThemeId());
							params.put("IsOpen", "1");
							dataService.SetThemeOpen(context, handler, 0, params);
						}
					}
				});
				dialog = customBuilder.create();
				dialog.show();
			}
		});
		holder.tvName.setText(recipeItem.getUserName());
		holder.tvContent.setText(recipeItem.getTitle());
		String datetime = recipeItem.getAddTime();
		// Turns "yyyy-MM-ddTHH:mm:ss.SSS" into "yyyy-MM-dd HH:mm:ss" by dropping the fraction.
		// Without a "T", the time field is cleared.
		if (datetime != null && datetime.indexOf("T") != -1)
		{
			String[] datetimes = datetime.split("T");
			String times;
			if (datetimes[1].indexOf(".") != -1)
			{
				times = datetimes[1].substring(0, datetimes[1].indexOf("."));
			}
			else
			{
				times = datetimes[1];
			}
			holder.tvTime.setText(datetimes[0] + " " + times);
		}
		else
		{
			holder.tvTime.setText("");
		}
		String url = recipeItem.getHeadImg();
		/************************* 加载图片 ******************************/
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(90)).handler(new Handler()).build();
		// Null, empty, or the literal text "null" all fall back to the bundled avatar drawable.
		if (url == null || url.equals("") || url.equals("null"))
		{
			holder.ivAvatar.setImageResource(R.drawable.avatar_patient);
		}
		else
		{
			ImageLoader.getInstance().displayImage(url, holder.ivAvatar, options);

		}
		if (recipeItem.getImageList() != null && recipeItem.getImageList().size() > 0)
		{
			String pic = recipeItem.getImageList().get(0);
			String[] pics = pic.split("/");
			String thumbName = "r" + pics[pics.length - 1];
			String thumbUrl = pics[0] + "//";
			for (int i = 2; i < pics.length - 1; i++)
			{
				thumbUrl += pics[i];
				thumbUrl += "/";
			}
			thumbUrl += thumbName;
			int height;
			// Keeps a 360:200 aspect ratio with integer division; for example, a displayWidth of
			// 720 gives a height of 400.
			height = displayWidth * 200 / 360;
			ViewGroup.LayoutParams para; 
			para = holder.imageView.getLayoutParams();
			para.height = height;
			para.width = displayWidth;
			holder.imageView.setLayoutParams(para);
			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(thumbUrl, holder.imageView);
		}
		else
		{
			holder.imageView.setVisibility(View.GONE);
		}
		// Opens MyInfoDetailActivity for the current user's own post, otherwise
		// OtherInfoDetailActivity with the author's id, type 0 and name as extras.
		holder.ivAvatar.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent;
				if (recipeItem.getUserId().equals(id))
				{
					intent = new Intent(context, MyInfoDetailActivity.class);
					context.startActivity(intent);
				}
				else
				{
					intent = new Intent(context, OtherInfoDetailActivity.class);
					intent.putExtra("id", recipeItem.getUserId());
					intent.putExtra("type", 0);
					intent.putExtra("name", recipeItem.getUserName());
					context.startActivity(intent);
				}

			}

		});
		String tag =recipeItem.getTag();
		
		// Clears chips left from the row's previous binding before any new ones are added. A null
		// tag would throw at equals, while "null" or "" hides the tag area.
		holder.llyAddTag.removeAllViews();
		if (tag.equals("null") || tag.equals(""))
		{
			holder.layoutTag.setVisibility(View.GONE);
		
		}
		else
		{
			holder.layoutTag.setVisibility(View.VISIBLE);
			// Tags are comma-separated; initSearchKeywordsView places at most the first three.
			String[] tags = tag.split(",");
			initSearchKeywordsView(holder.llyAddTag, tags);
		}
		return convertView;
	}

		/**
		 * Places at most the first three tags, starting a new row whenever the running width rowWidth
		 * passes displayWidth. Each tag adds its measured text width plus 22. The first tag always
		 * opens a row because layout starts as null.
		 */
		private void initSearchKeywordsView(LinearLayout llyAddTag, String[] tag) {
			LinearLayout.LayoutParams lp;
			LinearLayout layout;
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 0);
			float rowWidth,tagMargins;// 当前已经拥有的宽度
			System.out.println("displayWidth is ---》"+displayWidth);
			rowWidth=0;
			tagMargins=22;
			layout = null;
			for (int i = 0, len = tag.length; i < len; i++) {
				String symptom = tag[i];
				// A TextView is created for every tag, but only indices 0 to 2 are added.
				TextView keywordView = createTextView(symptom, i);
				if(i<3){
				// The width is measured on the full tag string, even though createTextView shows
				// at most six characters.
				rowWidth+=keywordView.getPaint().measureText(symptom) + tagMargins;// 计算出此条标签的横向宽度
				// For example, with displayWidth 300 and text widths 100, 120 and 110, the running
				// widths are 122, then 264, then 396. Because 396 exceeds 300, the third tag opens
				// a new row and rowWidth restarts at 132.
				if (layout == null || rowWidth>displayWidth) {
					rowWidth = keywordView.getPaint().measureText(symptom) + tagMargins;
					layout = getHorizontalLinearLayout(lp);
					llyAddTag.addView(layout);
				}
				layout.addView(keywordView);
				}
			}
			
		}

	  private LinearLayout getHorizontalLinearLayout(ViewGroup.LayoutParams lp) {
	  	LinearLayout layout = new LinearLayout(context);
	  	layout.setLayoutParams(lp);
	  	layout.setGravity(Gravity.LEFT);
	  	return layout;
	  }
	  
	  /**
	   * Shows at most the first six characters, uses the tag index as the view id, and styles the
	   * chip with a left margin of 29, padding and the shape_corner3 background.
	   */
	  private TextView createTextView(String str, int i) {
	  	TextView textView = new TextView(context);
	  	textView.setId(i);
	  	if(str.length()>6){
	  		String shortText = str.substring(0, 6);
	  		textView.setText(shortText);
	  	}else{
	  		textView.setText(str);
	  	}
	  	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	  	                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	  	lp.setMargins(29, 0, 0, 0);
	  	textView.setTextSize(16);
	  	textView.setBackgroundResource(R.drawable.shape_corner3);
	  	textView.setLayoutParams(lp);
	  	textView.setPadding(15, 5, 15, 5);
	  	textView.setTextColor(context.getResources().getColor(R.color.laber));
	  	return textView;
	  }
	  
	  /**
	   * Scales by display density and adds 0.5 before the int cast to round to the nearest value;
	   * for example, 11 dp at density 1.5 gives 16.5 + 0.5, which is 17.
	   */
	  public static int dip2px(Context context, float dpValue) {
		   final float scale = context.getResources().getDisplayMetrics().density;
		   return (int) (dpValue * scale + 0.5f);
		  }
	   /**
	    * Caches the row views found when a row is inflated, so recycled rows skip findViewById.
	    */
	   class HolderView
	{
		private ImageView imageView;
		private TextView tvContent;
		private TextView tvTime;
		private TextView tvName;

		private TextView btnAuthority;
		private TextView btnCollection;
		private TextView tvAuthority;
		private CircularImage ivAvatar;
		private LinearLayout llyAddTag;
		private LinearLayout layoutTag;
	}
}
