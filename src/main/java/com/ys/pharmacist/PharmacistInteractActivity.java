/*
 * Shows one prescription post with its replies and lets the user like, collect, share, report or
 * delete it, and reply by text or by a recorded voice clip. onCreate takes the HTML page template
 * from preferences or downloads it with Task, then initView wires the views and sends the first
 * GetRecipe request. Every DataService reply comes back to the single handler as a ResultObject
 * keyed by a request code (0 load, 1 more, 2 like, 3 collect, 4 reply, 5 refresh, 6 report, 9
 * delete). The handler fills the header, the WebView (through localHtmlImage), the image grid and
 * the reply list. Recording in onTouch fills voices and duration, which addReply then sends.
 */
package com.ys.pharmacist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ys.pharmacist.adapter.MyGridAdapter;
import com.ys.pharmacist.adapter.ReplyAdapter;
import com.ys.pharmacist.comm.Constant;
import com.ys.pharmacist.entity.CommentAttachment;
import com.ys.pharmacist.entity.CommentItem;
import com.ys.pharmacist.entity.DetailRecipe;
import com.ys.pharmacist.entity.Recipe;
import com.ys.pharmacist.entity.Theme;
import com.ys.pharmacist.entity.ThemeAttachment;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.JsonBean;
import com.ys.pharmacist.net.JsonRequest;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.CustomDialog;
import com.ys.pharmacist.util.FileUtils;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.ImageLoader1;
import com.ys.pharmacist.util.ProgressDialog;
import com.ys.pharmacist.util.SoundMeter;
import com.ys.pharmacist.view.CircularImage;
import com.ys.pharmacist.view.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click listener (all buttons go through onClick) and its own touch
 * listener (only the record button, handled in onTouch).
 */
public class PharmacistInteractActivity extends ActivitySupport implements View.OnClickListener, View.OnTouchListener {
    /**
     * 网络数据服务
     */
    private DataService dataService = new DataService();
    /**
     * Held so the anonymous listeners and the handler can reach the activity without writing the
     * outer class name.
     */
    private Context context = this;
    private TextView tvName;// 发布者
    private TextView tvTime;// 发布时间
    private TextView tvTitle;// 处方标题
    private WebView contentWebView;
    private LinearLayout listFooter;
    private LinearLayout listFooterNoMsg;
    private TextView tvMoreMsg;
    private LinearLayout loading;
    private NoScrollGridView gridView;
    private ListView lv;
    private LinearLayout llyEditPen;
    private LinearLayout llyCollect;
    private LinearLayout llyVoices;
    private RelativeLayout invis;
    /**
     * Backing list of the reply adapter. Handler cases 0 and 5 replace it with the server's list
     * and case 1 appends to it. List row positions are offset by the two header views.
     */
    private ArrayList<CommentItem> commentItems = new ArrayList<CommentItem>();
    private CustomDialog dialog;
    private ImageView ivCollect; //收藏
    private ImageView ivZan; //点赞
    private ImageView Navigation;
    private ImageView ivGoback;
    private View header;// 头视图
    private CircularImage circularImage;// 头像图片
    private TextView title;// 标题
    private String headimg; //头像
    String shareTitle; //分享标题
    WebSettings webSettings;
    private ImageLoader1 imageLoader;

    private String userId; //User
    private MyGridAdapter gridImageAdapter;
    /**
     * Index of the last tapped grid image.
     */
    private int position;
    private boolean isShowInfo = false;
    private String id; //主题id
    private Theme theme; //主题
    private Recipe recipe;//处方
    private ReplyAdapter replyAdapter;
    private ImageView btnShare;
    private ImageView ibnVoice;
    private ImageView hidekey; //隐藏键盘
    private EditText etReply;
    private TextView tv_send;
    private AnimationDrawable voiceAnimation;
    private AnimationDrawable voiceAnimation1;
    /**
     * Path of a temporary picture. After a successful reply the handler deletes the file and
     * resets the path to empty.
     */
    private String picFileName = "";
    /**
     * Paging state from the server. nextPage is currentPage + 1, or 0 when the last page is
     * loaded. For example, page 2 of 3 gives nextPage 3, and page 3 of 3 gives 0.
     */
    private int currentPage;
    private int totalPages;
    private int nextPage;
    /**
     * Local image paths sent as reply attachments. They are cleared after every reply attempt.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Paths of recorded clips for the next reply. A non-empty list makes addReply send a voice
     * attachment.
     */
    private ArrayList<String> voices = new ArrayList<String>();
    /**
     * URLs of the post's attached pictures. They feed both the thumbnail grid and the full-screen
     * viewer.
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Whether the user has already liked or collected the post. Each click sends type "1" (undo)
     * when the flag is set and "0" otherwise. The flag flips only after the server reports
     * success.
     */
    private boolean isZan = false; //是否赞
    private boolean isCollect = false; //是否收藏
    private LinearLayout rightimage;
    CustomDialog.Builder customBuilder;
    private ImageView rowVoiceIcon;
    private TextView rowVoiceName;
    //-----------录音
    private SoundMeter mSensor;
    private String fileName;  //文件名
    ProgressDialog progressDialog;
    private LinearLayout voicePanel;  //录音布局
    private ImageView recordButton; //语音按钮
    private String voicePath = "";
    String publisherName;
    private String shareText;
    /**
     * Length of the current recording in whole seconds. 0 means there is no usable clip, and the
     * send button then also requires text.
     */
    private int duration = 0; //时间
    private Chronometer timer;  //计时器
    private ImageView animView;
    private ImageView volume;
    private TextView voiceHint; //录音
    private ImageView leftVoiceImage; //动画
    private ImageView rightVoiceImage; //动画
    private AnimationDrawable leftVoiceAnimation;
    private AnimationDrawable rightVoiceAnimation;
    private LinearLayout lefeimage;
    /**
     * Folder for recordings under external storage. It is set only when storage is mounted.
     */
    private String voiceDir; //文件目录
    private RelativeLayout rlyInput;
    private View rcChat_popup;
    private TextView playText;
    private ImageView playimage;
    private PopupWindow popupWindow;
    /**
     * Milliseconds between amplitude polls while mPollTask is scheduled.
     */
    private static final int POLL_INTERVAL = 300;
    boolean ispaly = false;
    private Handler mHandler = new Handler();
    /**
     * Ends a recording through stop(). stop() also removes this task from mHandler.
     */
    private Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };
    /**
     * Reads the amplitude and reposts itself every POLL_INTERVAL ms, so it runs until stop()
     * removes it.
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            mSensor.getAmplitude();
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    /**
     * Receives every DataService reply on the main thread. msg.what is the request code given to
     * the DataService call, and msg.obj is always a ResultObject. On failure its obj is an error
     * message string.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ResultObject ro = (ResultObject) msg.obj;
            switch (msg.what) {
                case 0:
                    if (ro.result) {
                        // The old list is emptied before the reference is replaced, so the adapter
                        // never keeps old rows mixed with new ones.
                        commentItems.clear();
                        DetailRecipe detailRecipe = (DetailRecipe) ro.obj;
                        recipe = detailRecipe.getRecipe(); //处方
                        theme = detailRecipe.getTheme();  //主题
                        tvName.setText(theme.getPublisherName());
                        publisherName = theme.getPublisherName();
                        tvTime.setText(theme.getCreateTime());

                        // The server time holds a 'T' between date and time plus optional
                        // fractional seconds. For example, a value of the form dateT08:05:30.123
                        // becomes "date 08:05:30". Without a 'T' the raw value set above stays.
                        String datetime = theme.getCreateTime();
                        if(datetime != null && datetime.indexOf("T") != -1){
                            String[] datetimes = datetime.split("T");
                            String times;
                            if(datetimes[1].indexOf(".") != -1){
                                times = datetimes[1].substring(0,datetimes[1].indexOf("."));
                            }else{
                                times = datetimes[1];
                            }
                            tvTime.setText(datetimes[0]+" "+times);
                        }
                        // Missing fields arrive as the literal string "null". Only real values are
                        // copied into shareTitle and themeContent, so localHtmlImage substitutes
                        // "" for the others.
                        if (!theme.getTitle().equals("null")){
                            shareTitle = theme.getTitle();
                            title.setText(theme.getTitle());
                        }
                        if (!theme.getThemeContent().equals("null")){
                            themeContent = theme.getThemeContent();
                        }
                        // If the template is still downloading, htmlTemplate is null:
                        // localHtmlImage's replace throws, the exception is caught there, and
                        // Task.onPostExecute renders the post once the template arrives.
                        if (!theme.getTitle().equals("null") || !theme.getThemeContent().equals("null")){
                            localHtmlImage();
                        }
                        // Picture URLs are appended to images and the grid is refreshed. When the
                        // post has no pictures the grid is hidden.
                        if (detailRecipe.getImages().size() > 0) {
                            for (ThemeAttachment themeAttachment : detailRecipe.getImages()) {
                                images.add(themeAttachment.getFilePath());
                            }
                            gridImageAdapter.setList(images);
                            gridImageAdapter.notifyDataSetChanged();
                            gridView.setVisibility(View.VISIBLE);
                        } else {
                            gridView.setVisibility(View.GONE);
                        }
                        //回复信息
                        totalPages = detailRecipe.getPage().getTotalPages();
                        currentPage = detailRecipe.getPage().getCurrentPage();
                        if (currentPage == totalPages) {
                            nextPage = 0;
                        } else {
                            nextPage = currentPage + 1;
                        }
                        // The like and favorite flags come as strings. Only "true" sets the flag
                        // and the selected icon; otherwise the defaults stay.
                        if (detailRecipe.getIsPraise().equals("true")) {
                            isZan = true;
                            ivZan.setImageResource(R.drawable.zan_select);
                        }
                        if (detailRecipe.getIsFavorite().equals("true")) {  //收藏
                            isCollect = true;
                            ivCollect.setImageResource(R.drawable.collect_select);
                        }
                        commentItems = detailRecipe.getCommentItems();
                        replyAdapter.setList(commentItems);
                        replyAdapter.notifyDataSetChanged();
                        // Fewer rows than the page size of 20 means there is nothing more to load,
                        // so the "more" footer is removed. With no rows at all, the "no messages"
                        // footer is added.
                        if (commentItems.size() < 20) {
                            lv.removeFooterView(listFooter);
                            if (commentItems.size() == 0) {
                                lv.addFooterView(listFooterNoMsg);
                            }
                        }
                    } else {
                        String str = (String) ro.obj;
                        // Error code 2 is the signed-in-elsewhere case shown by the toast: the
                        // background service is stopped and the whole app exits. Every other
                        // failure only shows the server message, if any.
                        if (ro.ErrorCode == 2) {
                            Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
                            stopService();
                            ExitApplication.getInstance().exitApp();
                        } else {
                            if (str != null)
                                Toast.makeText(context, str, Toast.LENGTH_LONG)
                                        .show();
                        }
                    }
                    // The footer is restored on success and failure alike, so it can be tapped
                    // again.
                    loading.setVisibility(View.GONE);
                    tvMoreMsg.setVisibility(View.VISIBLE);
                    listFooter.setEnabled(true);
                    break;
                // Delete reply. Only a successful result with an empty string closes the screen.
                case 9:

                    if (ro.result) {
                        String resultText = (String)ro.obj;
                        Log.i("ddffgghghh","-----------------"+resultText);
                        if (resultText.equals("")){
                            finish();
                        }
                    }

                    break;

                // Appends the next page of replies. An empty page only shows a toast, but the
                // paging state is still updated from the server.
                case 1: //加载更多
                    if (ro.result) {
                        DetailRecipe detailRecipe = (DetailRecipe) ro.obj;
                        if(detailRecipe.getCommentItems().size() >0){
                            commentItems.addAll(detailRecipe.getCommentItems());
                            replyAdapter.setList(commentItems);
                            replyAdapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(context,"没有更多内容！",
                                    Toast.LENGTH_LONG).show();
                        }
                        totalPages = detailRecipe.getPage().getTotalPages();
                        currentPage = detailRecipe.getPage().getCurrentPage();
                        if (currentPage == totalPages) {
                            nextPage = 0;
                        } else {
                            nextPage = currentPage + 1;
                        }
                    } else {
                        String str = (String) ro.obj;
                        if (ro.ErrorCode == 2) {
                            Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
                            stopService();
                            ExitApplication.getInstance().exitApp();
                        } else {
                            if (str != null)
                                Toast.makeText(context, str, Toast.LENGTH_LONG)
                                        .show();
                        }
                    }
                    loading.setVisibility(View.GONE);
                    tvMoreMsg.setVisibility(View.VISIBLE);
                    listFooter.setEnabled(true);
                    break;
                // Like result. The flag and icon flip only here, after the server confirms, so a
                // failed request leaves the previous state.
                case 2://点赞
                    if (ro.result) {
                        if (isZan) { //已经点过赞
                            isZan = false;
                            Toast.makeText(context, "取消点赞成功", Toast.LENGTH_LONG).show();
                            ivZan.setImageResource(R.drawable.zan);
                        } else {
                            isZan = true;
                            Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
                            ivZan.setImageResource(R.drawable.zan_select);
                        }
                    } else {
                        String str = (String) ro.obj;
                        if (ro.ErrorCode == 2) {
                            Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
                            stopService();
                            ExitApplication.getInstance().exitApp();
                        } else {
                            if (str != null)
                                Toast.makeText(context, str, Toast.LENGTH_LONG)
                                        .show();
                        }
                    }
                    break;
                // Collect result. Handled the same way as likes, with the collect icons.
                case 3://收藏
                    if (ro.result) {
                        if (isCollect) {  //如果在收藏那么就取消收藏
                            isCollect = false;
                            Toast.makeText(context, "取消收藏成功", Toast.LENGTH_LONG).show();
                            ivCollect.setImageResource(R.drawable.collect);
                        } else {
                            isCollect = true;
                            Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();
                            ivCollect.setImageResource(R.drawable.collect_select);
                        }
                    } else {
                        String str = (String) ro.obj;
                        if (ro.ErrorCode == 2) {
                            Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
                            stopService();
                            ExitApplication.getInstance().exitApp();
                        } else {
                            if (str != null)
                                Toast.makeText(context, str, Toast.LENGTH_LONG)
                                        .show();
                        }
                    }
                    break;
                // After a successful reply the input returns to text mode and page 1 is reloaded
                // under code 5, so the new reply appears at the top of the list.
                case 4://回复
                    if (ro.result) {
                        Log.e("Tag", "" + ro.result);
                        Toast.makeText(context, "回复成功", Toast.LENGTH_LONG).show();
                        duration = 0;
                        etReply.setText("");
                        voices.clear();
                        voiceHint.setText("长按开始录音");
                        llyEditPen.setVisibility(View.VISIBLE);
                        etReply.setVisibility(View.VISIBLE);
                        llyVoices.setVisibility(View.VISIBLE);
                        hidekey.setVisibility(View.GONE);
                        rcChat_popup.setVisibility(View.GONE);
                        ibnVoice.setVisibility(View.VISIBLE);
                        //刷新回复
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("PageIndex", "1");
                        params.put("PageSize", "20");
                        params.put("Id", id);
                        params.put("IsGetComments", "true");
                        // Code 5 replaces the whole list, and the handler does not repeat the
                        // header work done for code 0.
                        dataService.GetRecipe(context, handler, 5, params);
                        if (!picFileName.equals("")) {
                            FileUtils.delFile(picFileName);
                            picFileName = "";
                        }
                    } else {
                        String str = (String) ro.obj;
                        if (ro.ErrorCode == 2) {
                            Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
                            stopService();
                            ExitApplication.getInstance().exitApp();
                        } else {
                            if (str != null)
                                Toast.makeText(context, str, Toast.LENGTH_LONG)
                                        .show();
                        }
                    }
                    // Attachments, duration and text are cleared even when sending failed, so the
                    // user must type or record again.
                    imagePaths.clear();
                    voices.clear();
                    duration = 0;
                    etReply.setText("");
                    break;
                // Refresh after replying. Unlike code 0, it also removes the "no messages" footer
                // once rows exist. Its failure branch does not check error code 2.
                case 5:   //刷新回复
                    if (ro.result) {
                        commentItems.clear();
                        DetailRecipe detailRecipe = (DetailRecipe) ro.obj;
                        commentItems = detailRecipe.getCommentItems();
                        replyAdapter.setList(commentItems);
                        replyAdapter.notifyDataSetChanged();
                        //回复信息
                        totalPages = detailRecipe.getPage().getTotalPages();
                        currentPage = detailRecipe.getPage().getCurrentPage();
                        if (currentPage == totalPages) {
                            nextPage = 0;
                        } else {
                            nextPage = currentPage + 1;
                        }
                        // When the refreshed list is full (20 or more rows), the footers are left
                        // as they are.
                        if (commentItems.size() < 20) {
                            lv.removeFooterView(listFooter);
                            if (commentItems.size() == 0) {
                                lv.addFooterView(listFooterNoMsg);
                            } else {
                                lv.removeFooterView(listFooterNoMsg);
                            }
                        }
                    } else {
                        String str = (String) ro.obj;
                        if (str != null)
                            Toast.makeText(context, str, Toast.LENGTH_LONG)
                                    .show();
                    }
                    break;
                // Report result. Only a toast follows.
                case 6:  //举报
                    if (ro.result) {
                        Toast.makeText(context, "举报成功！", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        String str = (String) ro.obj;
                        if (ro.ErrorCode == 2) {
                            Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
                            stopService();
                            ExitApplication.getInstance().exitApp();
                        } else {
                            if (str != null)
                                Toast.makeText(context, str, Toast.LENGTH_LONG)
                                        .show();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Page template holding the {{Title}} and {{ThemeContent}} placeholders. It is null until read
     * from preferences or downloaded by Task.
     */
    String htmlTemplate = null;
    String themeContent;
    /**
     * Passed to loadDataWithBaseURL when the filled template is shown.
     */
    static final String encoding = "utf-8";
    static final String mimeType = "text/html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pharmacist);

        // A cached template is used unless preferences hold the string "null". In that case it is
        // downloaded in the background and stored by Task.onPostExecute.
        if(GetSharedPreferences.getHtml().equals("null")){
            JsonBean jsonBean = new JsonBean();

            String url = jsonBean.getUrl(Constant.IP + "html/themetemplate.html");
            Log.i("Log","我下载了");
            Task task=new Task();
            task.execute(url);
        }else{
            Log.i("Log","我获取了本地");
            htmlTemplate = GetSharedPreferences.getHtml();
        }

        // initView also sends the first data request, so the template may arrive before or after
        // the post. Both localHtmlImage and Task.onPostExecute cover either order.
        initView();
    }

    /**
     * Order matters here: userId must be read before initPopWindow, and the header must be
     * inflated before initHeadView. Headers and footer are added before setAdapter, which older
     * Android versions require.
     */
    public void initView() {
        hidekey = (ImageView) findViewById(R.id.hidekey);
        hidekey.setOnClickListener(this);
        voiceHint = (TextView) findViewById(R.id.voice_bottomtext);
        // 播放
        playText = (TextView) findViewById(R.id.bofang_text);
        playText.setOnClickListener(this);
        playimage = (ImageView) findViewById(R.id.paly_image); // 播放按钮
        playimage.setOnClickListener(this);
        // 说话风
        rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
        // 声音
        leftVoiceImage = (ImageView) findViewById(R.id.vicoe_leftimage1);
        rightVoiceImage = (ImageView) findViewById(R.id.voice_rightimage1);
        // The hint animations are loaded and stopped at once, so they stand still until the record
        // button is pressed.
        leftVoiceImage.setImageResource(R.anim.voice_rcd_hint);
        leftVoiceAnimation = (AnimationDrawable) leftVoiceImage.getDrawable();
        leftVoiceAnimation.stop();

        rightVoiceImage.setImageResource(R.anim.voice_right);
        rightVoiceAnimation = (AnimationDrawable) rightVoiceImage.getDrawable();
        rightVoiceAnimation.stop();

        ibnVoice = (ImageView) findViewById(R.id.iv_voice);
        ibnVoice.setOnClickListener(this);
        // 录音界面
        voicePanel = (LinearLayout) findViewById(R.id.rcChat_popup);
        recordButton = (ImageView) findViewById(R.id.vioce_m);
        recordButton.setOnTouchListener(this);
        recordButton.setOnClickListener(this);

        // 发送
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        // 录制的时间
        timer = (Chronometer) findViewById(R.id.voice_time);
        // 文本域
        etReply = (EditText) findViewById(R.id.et_reply);
        etReply.setOnClickListener(this);
        // Giving the text box focus hides the pen and collect bars and shows the reply bar, like
        // clicking the box in onClick.
        etReply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llyEditPen.setVisibility(View.GONE);
                    llyVoices.setVisibility(View.VISIBLE);
                    llyCollect.setVisibility(View.GONE);
                }
            }
        });
        userId = getIntent().getStringExtra("userId");
        shareText = getIntent().getStringExtra("tvContext");
        // Needs userId: the popup shows delete to the post's owner and report to everyone else.
        initPopWindow();
        header = View.inflate(this, R.layout.stick_header1, null);
        id = getIntent().getStringExtra("id");
        headimg = getIntent().getStringExtra("headimg"); // 传头像
        rlyInput = (RelativeLayout) findViewById(R.id.rly_input);
        lv = (ListView) findViewById(R.id.lv);
        // 固定的三个
        invis = (RelativeLayout) findViewById(R.id.invis);
        // Needs header inflated above, since every header view is looked up inside it.
        initHeadView();
        Navigation = (ImageView) findViewById(R.id.Navigation);
        Navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSensor.stopVoice(voiceAnimation);
                showPop(v);
            }
        });
        // The two headers take list positions 0 and 1, which is why the item click handler
        // subtracts 2.
        lv.addHeaderView(header);
        lv.addHeaderView(View.inflate(this, R.layout.stick_action, null));
        findViewById(R.id.commenttitle).setVisibility(View.GONE);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The fixed bar shows once the list scrolls past the first header and hides again
                // at the top.
                if (firstVisibleItem >= 1) {
                    invis.setVisibility(View.VISIBLE);
                } else {
                    invis.setVisibility(View.GONE);
                }
            }
        });

        // Created after the listeners that use it. They only run on user action, after initView
        // has finished.
        mSensor = new SoundMeter();
        rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
        ivGoback = (ImageView) findViewById(R.id.btn_back);
        ivGoback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        // The "more" footer stays hidden until the WebView finishes loading (see
        // MyWebViewClient.onPageFinished).
        listFooter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
        listFooter.setVisibility(View.GONE);
        listFooterNoMsg = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer_nomsg, null);
        tvMoreMsg = (TextView) listFooter.findViewById(R.id.tvMoreMsg);
        loading = (LinearLayout) listFooter.findViewById(R.id.loading);
        llyEditPen = (LinearLayout) findViewById(R.id.lly_edit_pen);  //输入默认
        llyCollect = (LinearLayout) findViewById(R.id.lly_collect); //收藏    默认隐藏
        llyVoices = (LinearLayout) findViewById(R.id.lly_voices); //录音
        ibnVoice = (ImageView) findViewById(R.id.iv_voice); //说话
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        // 获取SD的路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                voiceDir = Environment.getExternalStorageDirectory().getCanonicalPath()
                        .toString()
                        + "/Pharmacist/";
                File files = new File(voiceDir);
                if (!files.exists()) {
                    files.mkdir();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader1(context);
        }
        // A missing avatar, sent either as null or as the string "null", falls back to the default
        // picture.
        if (headimg != null && !headimg.equals("null"))
            imageLoader.displayImage(headimg, circularImage);
        else
            circularImage.setImageResource(R.drawable.avatar_patient);
        // Loads the next page of replies only (IsGetRecipe false). The footer is disabled until
        // the handler re-enables it, which prevents duplicate requests. nextPage 0 means the last
        // page is already shown, so the state is restored at once.
        listFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listFooter.setEnabled(false);
                tvMoreMsg.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("PageSize", "20");
                params.put("Id", id);
                params.put("IsGetRecipe","false");
                params.put("IsGetComments","true");
                if (nextPage == 0) {
                    Toast.makeText(context, "没有更多内容！",
                            Toast.LENGTH_LONG).show();
                    loading.setVisibility(View.GONE);
                    tvMoreMsg.setVisibility(View.VISIBLE);
                    listFooter.setEnabled(true);
                } else {
                    params.put("PageIndex", String.valueOf(nextPage));
                    dataService.GetRecipe(context, handler, 1, params);
                }
            }
        });
        lv.addFooterView(listFooter);
        ivZan = (ImageView) findViewById(R.id.zan);
        ivCollect =(ImageView) findViewById(R.id.collect);
        ivZan.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        // 初始话
        replyAdapter = new ReplyAdapter(context);
        lv.setAdapter(replyAdapter);

        //获取处方主题
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PageIndex", "1");
        params.put("PageSize", "20");
        params.put("Id", id);
        params.put("IsGetRecipe","true");
        params.put("IsGetComments","true");
        dataService.GetRecipe(context, handler, 0, params);

        // Tapping a reply plays the first attachment it carries. Header rows (positions below 2)
        // and an empty list are ignored.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 前两行是头视图
                if (commentItems.size() == 0 || position < 2)
                    return;
                List<CommentAttachment> FjList = commentItems.get(position - 2).getFjList();
                rowVoiceIcon = (ImageView) view.findViewById(R.id.iv_voice4);
                rowVoiceName = (TextView) view.findViewById(R.id.voice_name);
                if (FjList.size() != 0) {
                    String mPath = FjList.get(0).getFilePath();
                    // Any playing clip is stopped first. The row's animation is then stored in
                    // voiceAnimation, so later stopVoice calls elsewhere halt it.
                    mSensor.stopVoice(voiceAnimation);
                    // 播放声音
                    if (rowVoiceName.getText() != null) {
                        rowVoiceIcon.setImageResource(R.anim.voice_listen);
                        voiceAnimation = (AnimationDrawable) rowVoiceIcon.getDrawable();
                        voiceAnimation.start();
                        mSensor.playVoice(mPath, voiceAnimation, rowVoiceIcon);
                    }
                }
            }
        });
    }

    /**
     * JavaScript is enabled so the template's script can call loadImage through the "ys" interface
     * registered in localHtmlImage.
     */
    private void initHeadView() {
        tvName = (TextView) header.findViewById(R.id.header_name);
        tvTime = (TextView) header.findViewById(R.id.header_time);
        tvTitle = (TextView) header.findViewById(R.id.header_stuate);
        contentWebView = (WebView) header.findViewById(R.id.head_content);
        webSettings = contentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用js
        contentWebView.setWebViewClient(new MyWebViewClient());
        circularImage = (CircularImage) header.findViewById(R.id.header_cover_photo);
        gridView = (NoScrollGridView) header.findViewById(R.id.gridView);
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();

        // The grid adapter receives the full screen width along with the context.
        gridImageAdapter = new MyGridAdapter(context, displayWidth);
        gridView.setAdapter(gridImageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int itemPosition, long id) {
                // Opens the full-screen viewer with the whole images list and the tapped index,
                // after stopping any playing clip.
                mSensor.stopVoice(voiceAnimation);
                Log.i("ssss", "" + itemPosition);
                position = itemPosition;
                Intent intent = new Intent(context, ImageFullActivity.class);
                intent.putExtra("id", itemPosition);
                intent.putStringArrayListExtra("images", images);
                intent.putExtra("url", images.get(itemPosition));
                startActivity(intent);
            }
        });
    }

    /**
     * Starts recording into name and begins amplitude polling. stop() ends both.
     */
    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Both tasks are removed before the meter stops, so no poll runs after it has stopped.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
    }

    @Override
    public void onClick(View v) {
        // Shared by the cases below. Only the collect and like cases fill it.
        HashMap<String, String> params = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.btn_back:
                mSensor.playStop();
                finish();
                break;

            case R.id.et_reply:  //EDittext
                llyEditPen.setVisibility(View.GONE);
                llyVoices.setVisibility(View.VISIBLE);
                llyCollect.setVisibility(View.GONE);
                voicePanel.setVisibility(View.GONE);
                break;

            // Leaves voice mode: drops any recorded clip (duration 0, voices cleared), clears the
            // text and shows the normal input bar again.
            case R.id.hidekey:
                duration = 0;
                voices.clear();
                etReply.setText("");
                mSensor.stopVoice(voiceAnimation);
                etReply.setText("");
                llyEditPen.setVisibility(View.VISIBLE);
                etReply.setVisibility(View.VISIBLE);
                llyVoices.setVisibility(View.VISIBLE);
                hidekey.setVisibility(View.GONE);
                rcChat_popup.setVisibility(View.GONE);
                ibnVoice.setVisibility(View.VISIBLE);

                break;

            // Forces the soft keyboard open and switches the bar to the reply layout.
            case R.id.lly_edit_pen:
                mSensor.stopVoice(voiceAnimation);
                if (!etReply.hasFocus())
                    etReply.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                llyEditPen.setVisibility(View.GONE);
                llyCollect.setVisibility(View.GONE);
                llyVoices.setVisibility(View.VISIBLE);
                break;

            // recipe is null until the first load succeeds, so collecting (and liking below) is
            // ignored before then.
            case R.id.collect:  //收藏
                if (recipe == null)
                    return;
                params.put("ThemeId", id);
                params.put("userId", GetSharedPreferences.getId());
                if (isCollect) {
                    params.put("type", "1");
                } else {
                    params.put("type", "0");
                }
                dataService.AddCollection(context, handler, 3, params);
                break;

            case R.id.zan:  //点赞
                if (recipe == null)
                    return;
                params.put("ThemeId", id);
                params.put("userId", GetSharedPreferences.getId());
                if (isZan) {
                    params.put("type", "1");
                } else {
                    params.put("type", "0");
                }
                dataService.AddPointPraise(context, handler, 2, params);
                break;

            // A reply needs either a recorded clip (duration above 0) or non-empty text. Otherwise
            // only a toast is shown.
            case R.id.tv_send:   //发送文本
                Log.i("Tag", "---" + duration);
                if (duration == 0 && etReply.getText().toString().equals("")) {
                    Toast.makeText(context, "回复的内容为空", Toast.LENGTH_LONG).show();
                    break;
                }
                mSensor.stopVoice(voiceAnimation);
                addReply();
                etReply.setVisibility(View.VISIBLE);
                llyVoices.setVisibility(View.VISIBLE);
                hidekey.setVisibility(View.GONE);
                rcChat_popup.setVisibility(View.GONE); //说话风
                ibnVoice.setVisibility(View.VISIBLE); //录音图标还原
                InputMethodManager imm2 = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

            // Switches to voice mode: hides the keyboard and text box, shows the record panel in
            // its "press and hold" state and drops earlier clips.
            case R.id.iv_voice:     //按住说话
                mSensor.stopVoice(voiceAnimation);
                voices.clear();
                InputMethodManager imm3 = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                imm3.hideSoftInputFromWindow(v.getWindowToken(), 0);

                llyCollect.setVisibility(View.GONE);
                voicePanel.setVisibility(View.VISIBLE);
                ibnVoice.setVisibility(View.GONE);
                llyEditPen.setVisibility(View.GONE);
                findViewById(R.id.changan).setVisibility(View.VISIBLE);
                findViewById(R.id.taiqi).setVisibility(View.GONE);
                etReply.setVisibility(View.GONE);
                llyVoices.setVisibility(View.VISIBLE);
                hidekey.setVisibility(View.VISIBLE);
                break;

            // Plays back the most recent recording at voicePath.
            case R.id.paly_image:  //播放
                mSensor.stopVoice(voiceAnimation);
                playimage.setImageResource(R.drawable.suspend);
                mSensor.play(voicePath, playimage);
                break;

            // Discards the recorded clip and returns the panel to its "press and hold to record"
            // state with both hint animations halted.
            case R.id.bofang_text:
                duration = 0;
                voices.clear();
                mSensor.stopVoice(voiceAnimation);
                findViewById(R.id.taiqi).setVisibility(View.GONE);
                findViewById(R.id.changan).setVisibility(View.VISIBLE);
                voiceHint.setText("长按开始录音");
                leftVoiceImage.setImageResource(R.anim.voice_rcd_hint);
                leftVoiceAnimation = (AnimationDrawable) leftVoiceImage.getDrawable();
                leftVoiceAnimation.stop();
                rightVoiceImage.setImageResource(R.anim.voice_right);
                rightVoiceAnimation = (AnimationDrawable) rightVoiceImage.getDrawable();
                rightVoiceAnimation.stop();
                break;

            // Opens the editor with this post's recipe, theme and images, using request code 1020.
            case R.id.header_edit:  //编辑处方
                mSensor.stopVoice(voiceAnimation);
                Intent intent = new Intent(context, NewPharmcistActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("recipe", recipe);
                bundle.putParcelable("theme", theme);
                bundle.putStringArrayList("images", images);
                intent.putExtras(bundle);
                intent.putExtra("isEdit", 2);
                startActivityForResult(intent, 1020);
                break;

            default:
                break;
        }
    }


    /**
     * Builds the overflow popup once. The owner of the post gets delete and share; other users get
     * share and report, and the unused divider is hidden.
     */
    private void initPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.navigation_pop, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout lydelete = (LinearLayout) popView.findViewById(R.id.delete_ly);
        LinearLayout lyshare = (LinearLayout) popView.findViewById(R.id.share_ly);
        LinearLayout lyreport = (LinearLayout) popView.findViewById(R.id.report_ly);
        View deleteDivider = popView.findViewById(R.id.detele_line);
        View reportDivider = popView.findViewById(R.id.share_d);
        if (userId != null && userId.equals(GetSharedPreferences.getId())) {
            lydelete.setVisibility(View.VISIBLE);
            lyreport.setVisibility(View.GONE);
            reportDivider.setVisibility(View.GONE);
        } else {
            deleteDivider.setVisibility(View.GONE);
            lydelete.setVisibility(View.GONE);
        }
        customBuilder = new CustomDialog.Builder(this);
        lydelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "确定删除该处方？";
                customBuilder.setMessage(message)
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        HashMap<String, String> paramsd = new HashMap<String, String>();
                                        paramsd.put("ThemeId", id);
                                        // Sent under code 9. The handler closes the screen when
                                        // the server answers with an empty string.
                                        dataService.GetDelet(context, handler, 9, paramsd);
                                    }
                                });
                dialog = customBuilder.create();
                dialog.show();
                popupWindow.dismiss();
            }
        });
        lyshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 配置分享参数
                ShareSDK.initSDK(PharmacistInteractActivity.this);
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(shareTitle);
                oks.setTitleUrl("http://www.rx-share.example/share/theme/" + id);
                Log.i("userId2", "userId2==" + id);
                if (shareText == null) {
                    oks.setText(shareTitle);
                } else
                    oks.setText(shareText);
                // 设置分享链接和分享图片
                oks.setUrl("http://www.rx-share.example/share/theme/" + id);
                oks.setImageUrl("http://www.rx-share.example/images/appicon.png");
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
                // 对话框模式
                oks.setDialogMode();
                oks.show(PharmacistInteractActivity.this);
                popupWindow.dismiss();
            }
        });
        lyreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the post's publisher (UserIdB) on behalf of the signed-in user, with the
                // post title as content. The answer comes under code 6.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("UserIdA", GetSharedPreferences.getId());
                params.put("UserIdAName", GetSharedPreferences.GetUserName());
                params.put("UserIdB", userId);
                params.put("UserIdBName", publisherName);
                params.put("Content", shareTitle);
                dataService.SetReport(context, handler, 6, params);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * A background drawable is set so that touches outside the popup dismiss it. It drops down
     * below the anchor, shifted 15 px right.
     */
    public void showPop(View parent) {
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(parent, 15, 0);
    }

    public void toaskShow(String tString) {
        Toast.makeText(this, tString, Toast.LENGTH_SHORT).show();
    }

    /**
     * 增加回复
     */
    private void addReply() {
        if (theme == null) // 主题未加载
            return;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Id", theme.getId());
        params.put("Title", theme.getTitle());
        params.put("ForumType", theme.getOwnForum());
        params.put("Publisher", GetSharedPreferences.getId());
        params.put("PublisherName", GetSharedPreferences.GetTrueName());
        params.put("Content", etReply.getText().toString());
        params.put("CommentToUserId", "");
        params.put("CommentToUser", "");
        if (voices.size() > 0) {
            params.put("fjType", "1");
            params.put("fjList[0].Duration", "" + duration);
        } else if (imagePaths.size() > 0) {
            params.put("fjType", "0");
        } else {
            params.put("fjType", "-1");
        }
        dataService.AddComment(context, handler, 4, params, imagePaths, voices);
    }

    // 语音输入
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press-and-hold recording: DOWN starts the timer, animations and recorder; UP stops them
        // and checks the clip length. Each clip gets a new file named from the current time to the
        // second (14 digits plus ".amr").
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSensor.stopVoice(voiceAnimation);
                Log.i("onTouchTag", "ACTION_DOWN按下");
                leftVoiceAnimation.start();
                rightVoiceAnimation.start();
                timer.setBase(SystemClock.elapsedRealtime());
                timer.start();
                recordButton.setImageResource(R.drawable.anxia_voice);
                findViewById(R.id.llytime).setVisibility(View.VISIBLE);
                voiceHint.setText("松开停止录音");
                try {
                    fileName = new SimpleDateFormat("yyyyMMddHHmmss")
                            .format(System.currentTimeMillis())
                            + ".amr";
                    voicePath = voiceDir + fileName;

                    mSensor.start(voicePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 抬起
                Log.i("onTouchTag", "ACTION_UP--抬起");
                // Lifting the finger halts both hint animations.
                leftVoiceAnimation.stop();
                rightVoiceAnimation.stop();
                leftVoiceAnimation.start();
                leftVoiceAnimation.stop();
                rightVoiceAnimation.start();
                rightVoiceAnimation.stop();
                timer.stop();
                recordButton.setImageResource(R.drawable.huim);
                playimage.setImageResource(R.drawable.paly_z);
                try {
                    stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 获取音频文件
                MediaPlayer player = MediaPlayer.create(this,
                        Uri.parse(voicePath));
                try {
                    // Integer division keeps whole seconds. For example, 900 ms gives 0 and is
                    // rejected as too short, while 2500 ms gives 2 and the clip is kept.
                    duration = player.getDuration() / 1000;
                    Log.i("MediaPlayer123", "录音时长" + duration);
                    if (duration == 0) {
                        Toast.makeText(context, "时间太短了", Toast.LENGTH_SHORT).show();
                        player.release();
                        timer.setBase(SystemClock.elapsedRealtime());
                        // Leaves the switch. The too-short clip stays out of voices, so sending
                        // still needs text.
                        break;
                    } else {
                        voices.add(voicePath);
                        player.release();
                        findViewById(R.id.llytime).setVisibility(View.GONE);
                        findViewById(R.id.changan).setVisibility(View.GONE);
                        findViewById(R.id.taiqi).setVisibility(View.VISIBLE);
                        voiceHint.setText("点击播放");
                        timer.setBase(SystemClock.elapsedRealtime());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The system cancelled the gesture. Only a toast is shown here.
            case MotionEvent.ACTION_CANCEL:
                // 意外取消
                Log.i("onTouchTag", "ACTION_CANCEL--事件取消");
                toaskShow("录音时间太短了。");
                break;
        }

        // Returning true consumes every touch, so the record button's click listener does not fire
        // from these presses.
        return true;
    }

    /**
     * Exposed to the page under the name "ys". The annotation is what lets page script call
     * loadImage on newer Android versions.
     */
    final class JavascriptInterface
    {
        @android.webkit.JavascriptInterface
        public void loadImage(String indexText,String imageUrls){
            Log.i("Tag",""+indexText);
            String[] urls=imageUrls.split(",");
            // A separate list keeps the page's images apart from the grid's images list.
            ArrayList<String> htmlImages = new ArrayList<String>(); // 网页里的图片，不动九宫格的images
            for (int i = 0;i < urls.length;i++){
                htmlImages.add(urls[i]);

            }
            int index = Integer.parseInt(indexText);
            Intent intent = new Intent(context, ImageFullActivity.class);
            intent.putExtra("id", index);
            intent.putStringArrayListExtra("images", htmlImages);
            intent.putExtra("url", imageUrls);
            startActivity(intent);
        }

    }

    /**
     * Fills the template's two placeholders and shows the result. A null title or content becomes
     * "". For example, the title "A" with no content renders the template with "A" and an empty
     * body. Any exception, such as a null template, is caught and nothing is shown.
     */
    private void localHtmlImage() {
        Log.i("url123","-----------------data----------"+ htmlTemplate);
        String pageHtml;
        String titledHtml;
        try {
            // 标题或内容为"null"时填空
            titledHtml = htmlTemplate.replace("{{Title}}", shareTitle == null ? "" : shareTitle);
            pageHtml = titledHtml.replace("{{ThemeContent}}", themeContent == null ? "" : themeContent);
            contentWebView.loadDataWithBaseURL(null,pageHtml,mimeType,encoding,null);

            // The "ys" bridge is attached on every render, after loading starts.
            contentWebView.addJavascriptInterface(new JavascriptInterface(), "ys");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps link navigation inside the WebView, and ties the progress dialog and the reply footer
     * to page loading.
     */
    class MyWebViewClient extends WebViewClient
    {
        // 当WebView要加载新的URL时调用
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        // 表示URL已经加载。
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The "more" footer and comment title appear only after the post's page has loaded.
            listFooter.setVisibility(View.VISIBLE);
            findViewById(R.id.commenttitle).setVisibility(View.VISIBLE);
            stopProgressDialog();
        }

        // 表示WebView加载页面的开始
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startProgressDialog();
        }
    }

    /**
     * Back stops any playback and closes the screen. Every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mSensor.playStop();
            finish();
        }
        return false;
    }

    /**
     * For the platform named "SinaWeibo", the share text becomes the title followed by the post's
     * link. Other platforms keep the text set in initPopWindow.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if ("SinaWeibo".equals(platform.getName())) {
                String text = shareTitle+"http://www.rx-share.example/share/theme/" + id;
                paramsToShare.setText(text);
            }
        }

    }

    /**
     * The dialog is created lazily. stopProgressDialog sets it to null, so the next page start
     * builds a new one.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createDialog(this);
        }
        progressDialog.show();
    }

    // 结束
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Downloads the page template off the main thread. onPostExecute then stores it and renders
     * the post if the post has already arrived.
     */
    class Task extends AsyncTask<String, Void, String> {
        String html = null;

        protected String doInBackground(String... urls) {
            Log.i("url123",urls[0]);
            try {
                // Any failure is caught and leaves html null, which onPostExecute treats as a
                // missing template.
                html =  JsonRequest.fetchHtml(urls[0]);
                Log.i("async","async----" + html);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return html;
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            // The result is cached even when it is null.
            GetSharedPreferences.setHtml(result);
            // Without a template (the download failed) the content is shown on its own.
            htmlTemplate = result != null ? result : "{{ThemeContent}}";
            Log.i("async","result----" + result);
            // The post may have arrived before its template: show it now.
            if (shareTitle != null || themeContent != null) localHtmlImage();

        }
    }

}
