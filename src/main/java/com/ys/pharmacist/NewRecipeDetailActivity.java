/*
 * Edits one section of a prescription (patient details, diagnosis, drug list or remark) and hands
 * it back to the calling screen through setResult. The "type" extra picks the section, and the
 * "isEdit" extra picks how fields are prefilled: from a Recipe parcelable or from plain string
 * extras. Cost types come from the application cache, or from a DataService request whose reply
 * reaches handler and refreshes costTypes and costName. Drugs are kept in drugInformations, and
 * addView rebuilds the on-screen rows from it after every change. Save checks the shown section,
 * packs its values under a section-specific result code and finishes.
 */
package com.ys.pharmacist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.entity.CostType;
import com.ys.pharmacist.entity.DrugInformation;
import com.ys.pharmacist.entity.Recipe;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One click listener serves the back button, save, the cost-type row and the new-drug button,
 * dispatched by view id in onClick.
 */
public class NewRecipeDetailActivity extends ActivitySupport implements
		View.OnClickListener {

	private EditText etName, etAge, etDignose, etRemark, etDoctor, etDepartment,
			etHospital, etDrugName, etDrugFrequency, etDrugAmount,
			etDrugSpecification;
	private TextView etCostType, tvTitle, tvSave;
	/**
	 * Section shown and saved: 0 patient, 1 diagnosis, 2 drugs, 3 remark; any other value leaves
	 * layout defaults and title untouched, and save then finishes without setting a result.
	 */
	private int type = 0;
	private ScrollView llyPatientInfo;
	private LinearLayout llyDrugInfo, llyAddDrug;
	private ImageView ivGoBack;
	private LayoutInflater inflater;
	private Button btnNewDrug;
	private RadioButton rbnMan, rbnWoman;
	private RadioGroup rgSex;
	/**
	 * "0" for man and "1" for woman, kept in step by the radio group listener and by prefill, and
	 * sent back as the "sex" extra.
	 */
	private String sex = "0";
	private DataService dataService = new DataService();
	private RelativeLayout rlyCosttype;
	private ArrayList<CostType> costTypes = new ArrayList<CostType>();
	/**
	 * Dictionary code of the chosen cost type; an empty string means none is chosen, which
	 * isPatientBlank relies on.
	 */
	private String costTypeId = "";
	/**
	 * Dialog labels, index-aligned with costTypes so a position picked in the dialog addresses the
	 * matching CostType.
	 */
	private String[] costName;
	/**
	 * Position picked in the cost-type dialog, applied only when the positive button is pressed.
	 */
	private int checkedIndex = 0;
	/**
	 * Drugs entered so far; each row in llyAddDrug has an id equal to its position in this list.
	 */
	private ArrayList<DrugInformation> drugInformations = new ArrayList<DrugInformation>();
	private PopupWindow popWin;
	/**
	 * Set only when isEdit is 2.
	 */
	private Recipe recipe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe_detail);
		inflater = getLayoutInflater();
		llyPatientInfo = (ScrollView) findViewById(R.id.lly_patient_info);
		llyDrugInfo = (LinearLayout) findViewById(R.id.lly_drug_info);
		llyAddDrug = (LinearLayout) findViewById(R.id.lly_add_drug);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSave = (TextView) findViewById(R.id.btn_save);
		rbnMan = (RadioButton) findViewById(R.id.rbn_man);
		rbnWoman = (RadioButton) findViewById(R.id.rbn_woman);
		rgSex = (RadioGroup) findViewById(R.id.rg_sex);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		tvSave.setOnClickListener(this);
		ivGoBack.setOnClickListener(this);

		etDrugName = (EditText) findViewById(R.id.drug_name);
		etDrugFrequency = (EditText) findViewById(R.id.drug_frequency);
		etDrugAmount = (EditText) findViewById(R.id.drug_amount);
		etDrugSpecification = (EditText) findViewById(R.id.drug_specification);
		btnNewDrug = (Button) findViewById(R.id.new_drug);
		btnNewDrug.setOnClickListener(this);

		etName = (EditText) findViewById(R.id.userName);
		etAge = (EditText) findViewById(R.id.age);
		etCostType = (TextView) findViewById(R.id.costType);
		etDignose = (EditText) findViewById(R.id.dignoses);
		etRemark = (EditText) findViewById(R.id.remarks);
		etDoctor = (EditText) findViewById(R.id.doctorName);
		etDepartment = (EditText) findViewById(R.id.departmentName);
		etHospital = (EditText) findViewById(R.id.hospitalName);

		rlyCosttype = (RelativeLayout) findViewById(R.id.rly_costtype);
		rlyCosttype.setOnClickListener(this);

		// The cached list is reused when present; otherwise a request is sent and its reply
		// arrives later through handler.
		costTypes = ExitApplication.getInstance().getCostTypes();
		HashMap<String, String> params = new HashMap<String, String>();
		if (costTypes == null || costTypes.size() <= 0) {
			// The what value 0 passed here is the case handler switches on to read the reply.
			dataService.GetDic(context, handler, 0, params);
		}
		// Dialog labels come from costTypes as it is at this point; a reply handled later in
		// handler replaces costTypes and rebuilds costName from it.
		costName = new String[costTypes.size()];

		for (int i = 0; i < costTypes.size(); i++) {
			costName[i] = costTypes.get(i).getDictDetailName();

		}
		// Keeps sex in step with the radio buttons, so save reads the current choice without
		// querying the group.
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbn_man:
					sex = "0";
					break;
				case R.id.rbn_woman:
					sex = "1";
					break;
				default:
					break;
				}
			}
		});
		// 2 prefills from a Recipe parcelable, 1 from separate string extras, and any other value
		// leaves the form blank.
		int isEdit = getIntent().getIntExtra("isEdit", 0);
		if (isEdit == 2) {
			recipe = getIntent().getExtras().getParcelable("recipe");
			// A field whose value is the text "null" is skipped and stays empty.
			if (!(recipe.getDepartmentName().equals("null"))) {
				etDepartment.setText(recipe.getDepartmentName());
			}

			if (!(recipe.getHospitalName().equals("null"))) {
				etHospital.setText(recipe.getHospitalName());
			}
			if (!(recipe.getDoctorName().equals("null"))) {
				etDoctor.setText(recipe.getDoctorName());
			}
			if (!(recipe.getPatientName().equals("null"))) {
				etName.setText(recipe.getPatientName());
			}
			if (!(recipe.getAge().equals("null"))) {
				etAge.setText(recipe.getAge());
			}
			if (!(recipe.getDignose().equals("null"))) {
				etDignose.setText(recipe.getDignose());
			}
			if (!(recipe.getRemark().equals("null"))) {
				etRemark.setText(recipe.getRemark());
			}
			// The recipe's cost type is kept even before the cost types are loaded.
			if (!(recipe.getCostType().equals("null"))) {
				costTypeId = recipe.getCostType();
			}
			// The code is matched against the loaded list to show its name; when the list is still
			// empty, handler fills the name once the reply matches costTypeId.
			for (int i = 0; i < costTypes.size(); i++) {
				if (recipe.getCostType()
						.equals(costTypes.get(i).getDictDetailCode())) {
					etCostType.setText(costTypes.get(i).getDictDetailName());
					costTypeId = costTypes.get(i).getDictDetailCode();
				}
			}
			// Any sex value other than "0" checks the woman button.
			if (recipe.getSex().equals("0")) {
				rbnMan.setChecked(true);
				sex = "0";
			} else {
				rbnWoman.setChecked(true);
				sex = "1";
			}
			drugInformations = getIntent().getParcelableArrayListExtra(
					"drugList");
			if (drugInformations != null) {
				addView(drugInformations);
			} else {
				// Without a drugList extra the drug section starts from an empty list.
				drugInformations = new ArrayList<DrugInformation>();
			}
		} else if (isEdit == 1) {
			// The extra keys are the same ones save writes, so a section returned earlier can be
			// passed back in unchanged.
			etName.setText(getIntent().getStringExtra("name"));
			etAge.setText(getIntent().getStringExtra("age"));
			etDignose.setText(getIntent().getStringExtra("dignose"));
			etRemark.setText(getIntent().getStringExtra("remake"));
			etHospital.setText(getIntent().getStringExtra("hospital"));
			etDoctor.setText(getIntent().getStringExtra("doctor"));
			etDepartment.setText(getIntent().getStringExtra("department"));
			// Here the code is kept only when it matches a loaded cost type; otherwise costTypeId
			// stays empty.
			if (getIntent().getStringExtra("costType") != null) {
				for (int i = 0; i < costTypes.size(); i++) {
					if (getIntent().getStringExtra("costType").equals(
							costTypes.get(i).getDictDetailCode())) {
						etCostType
								.setText(costTypes.get(i).getDictDetailName());
						costTypeId = costTypes.get(i).getDictDetailCode();
					}
				}
			}
			if (getIntent().getStringExtra("sex") != null) {
				if (getIntent().getStringExtra("sex").equals("0")) {
					rbnMan.setChecked(true);
					sex = "0";
				} else {
					rbnWoman.setChecked(true);
					sex = "1";
				}
			}

			drugInformations = getIntent().getParcelableArrayListExtra(
					"drugList");
			if (drugInformations != null) {
				addView(drugInformations);
			} else {
				// Without a drugList extra the drug section starts from an empty list.
				drugInformations = new ArrayList<DrugInformation>();
			}
		}

		// Visibility is set after prefill, so prefilled but hidden fields keep their text for
		// later saves of other sections.
		type = getIntent().getIntExtra("type", 0);

		// The remark field is made visible only for type 3; the other branches leave its
		// visibility as the layout defines it.
		if (type == 0) {
			llyPatientInfo.setVisibility(View.VISIBLE);
			etDignose.setVisibility(View.GONE);
			llyDrugInfo.setVisibility(View.GONE);
			tvTitle.setText("患者信息");
		} else if (type == 1) {
			llyPatientInfo.setVisibility(View.GONE);
			etDignose.setVisibility(View.VISIBLE);
			llyDrugInfo.setVisibility(View.GONE);
			tvTitle.setText("处方诊断");
		} else if (type == 2) {
			llyPatientInfo.setVisibility(View.GONE);
			etDignose.setVisibility(View.GONE);
			llyDrugInfo.setVisibility(View.VISIBLE);
			tvTitle.setText("药品信息");
		} else if (type == 3) {
			llyPatientInfo.setVisibility(View.GONE);
			etDignose.setVisibility(View.GONE);
			llyDrugInfo.setVisibility(View.GONE);
			etRemark.setVisibility(View.VISIBLE);
			tvTitle.setText("备注");
		}

	}

	/**
	 * Builds a single-choice list from costName and, on confirm, writes the picked name to
	 * etCostType and its code to costTypeId.
	 */
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("费别");
		// The list opens with the first item checked and checkedIndex is set back to 0, so confirming
		// without a choice picks entry 0.
		checkedIndex = 0;
		builder.setSingleChoiceItems(costName, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.out.println(which);
						// Only records the pick; closing the dialog without confirming keeps the
						// previous cost type.
						checkedIndex = which;

					}
				});
		builder.setPositiveButton(" 确 定 ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only an item the list showed can be chosen; an empty list chooses none.
						if (checkedIndex < ((AlertDialog) dialog).getListView().getCount()) {
							// Relies on costName and costTypes having the same order and length,
							// since the index comes from the label list.
							etCostType.setText(costTypes.get(checkedIndex)
									.getDictDetailName());
							costTypeId = costTypes.get(checkedIndex).getDictDetailCode();
						}
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	/**
	 * 判断是有有填写信息
	 */

	public boolean isPatientBlank() {
		// True only when sex is still the default "0" (man is checked from the start) and every
		// other value is empty; save marks the patient section as done whenever this returns false.
		if (sex.equals("0") && costTypeId.equals("")
				&& etAge.getText().toString().equals("")
				&& etDepartment.getText().toString().equals("")
				&& etHospital.getText().toString().equals("")
				&& etDoctor.getText().toString().equals("")
				&& etName.getText().toString().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when all four drug inputs are empty strings.
	 */
	public boolean isempty() {
		if (etDrugName.getText().toString().equals("")
				&& etDrugFrequency.getText().toString().equals("")
				&& etDrugAmount.getText().toString().equals("")
				&& etDrugSpecification.getText().toString().equals("")) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onClick(View v) {
		// Each branch that fails a check breaks out of the switch before finish, so the screen
		// stays open for correction.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			// Result codes tell the caller which section returned: 1003 patient, 1004 diagnosis,
			// 1007 remark, 1005 drugs.
			Intent resultIntent = new Intent(this, NewPharmcistActivity.class);
			if (type == 0) {
				resultIntent.putExtra("sex", sex);
				resultIntent.putExtra("name", etName.getText().toString());
				resultIntent.putExtra("doctor", etDoctor.getText().toString());
				resultIntent.putExtra("hospital", etHospital.getText()
						.toString());
				resultIntent.putExtra("department", etDepartment.getText()
						.toString());
				resultIntent.putExtra("age", etAge.getText().toString());
				resultIntent.putExtra("costType", costTypeId);
				// The "isempty" marker is added as soon as any value differs from blank; for
				// example, entering only an age of 30 makes isPatientBlank false.
				if (!isPatientBlank()) {
					Log.i("abc", "is");
					resultIntent.putExtra("isempty", "已完善");
				}
				setResult(1003, resultIntent);
			} else if (type == 1) {
				resultIntent.putExtra("dignose", etDignose.getText().toString());
				// An empty diagnosis shows a toast and sets no result.
				if (etDignose.getText().toString().equals("")) {
					Toast.makeText(context, "内容不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				if (etDignose.getText().toString() != null) {
					resultIntent.putExtra("cisempty", "已完善");
				}
				setResult(1004, resultIntent);
			} else if (type == 3) {
				resultIntent.putExtra("remake", etRemark.getText().toString());
				// An empty remark shows a toast and sets no result.
				if (etRemark.getText().toString().equals("")) {
					Toast.makeText(context, "内容不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				if (etRemark.getText().toString() != null) {
					resultIntent.putExtra("cisempty", "已完善");
				}
				setResult(1007, resultIntent);
			} else if (type == 2) {
				String drugName = etDrugName.getText().toString();
				String drugFrequency = etDrugFrequency.getText().toString();
				String drugAmount = etDrugAmount.getText().toString();
				String drugSpecification = etDrugSpecification.getText()
						.toString();
				// A partly filled drug form must be complete before it is added
				if (!drugName.equals("") || !drugSpecification.equals("")
						|| !drugFrequency.equals("") || !drugAmount.equals("")) {
					// Checks run in the order name, specification, frequency, amount, and only the
					// first empty field is reported; with name and specification filled but
					// frequency empty, the frequency toast shows and nothing is added.
					if (drugName.equals("")) {
						Toast.makeText(context, "药品名称不能为空", Toast.LENGTH_LONG).show();
						break;
					} else if (drugSpecification.equals("")) {
						Toast.makeText(context, "药品规格不能为空", Toast.LENGTH_LONG).show();
						break;
					} else if (drugFrequency.equals("")) {
						Toast.makeText(context, "一天几次不能为空", Toast.LENGTH_LONG).show();
						break;
					} else if (drugAmount.equals("")) {
						Toast.makeText(context, "每次用量不能为空", Toast.LENGTH_LONG).show();
						break;
					}
					DrugInformation drugInformation = new DrugInformation();
					drugInformation.setDrugName(drugName);
					drugInformation.setFrequency(drugFrequency);
					drugInformation.setUsage(drugAmount);
					drugInformation.setSpecification(drugSpecification);
					drugInformations.add(drugInformation);
				}
				// The list is always sent, even when empty; only the "yisempty" marker depends on
				// it having entries.
				if (drugInformations.size() != 0) {
					resultIntent.putExtra("yisempty", "已完善");
				}
				resultIntent.putParcelableArrayListExtra("drugList",
						drugInformations);
				setResult(1005, resultIntent);
			}
			finish();
			break;

		case R.id.rly_costtype:
			createDialog();
			break;

		// The same checks as save, but a valid entry is added right away and shown as a row.
		case R.id.new_drug:
			String drugName = etDrugName.getText().toString();
			String drugFrequency = etDrugFrequency.getText().toString();
			String drugAmount = etDrugAmount.getText().toString();
			String drugSpecification = etDrugSpecification.getText()
					.toString();
			if (drugName.equals("")) {
				Toast.makeText(context, "药品名称不能为空", Toast.LENGTH_LONG).show();
				break;
			} else if (drugSpecification.equals("")) {
				Toast.makeText(context, "药品规格不能为空", Toast.LENGTH_LONG).show();
				break;
			} else if (drugFrequency.equals("")) {
				Toast.makeText(context, "一天几次不能为空", Toast.LENGTH_LONG).show();
				break;
			} else if (drugAmount.equals("")) {
				Toast.makeText(context, "每次用量不能为空", Toast.LENGTH_LONG).show();
				break;
			}

			DrugInformation drugInformation = new DrugInformation();
			drugInformation.setDrugName(drugName);
			drugInformation.setFrequency(drugFrequency);
			drugInformation.setUsage(drugAmount);
			drugInformation.setSpecification(drugSpecification);
			drugInformations.add(drugInformation);

			addView(drugInformations);

			// Clearing the inputs keeps save from adding this entry a second time, since save adds
			// any non-empty form.
			etDrugName.setText("");
			etDrugFrequency.setText("");
			etDrugAmount.setText("");
			etDrugSpecification.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Created during construction on the activity's thread, so replies are handled on that thread
	 * and can update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ResultObject ro = (ResultObject) msg.obj;
				// On failure nothing changes, and the dialog keeps the labels built in onCreate.
				if (ro.result) {
					costTypes = (ArrayList<CostType>) ro.obj;
					ExitApplication.getInstance().setCostTypes(costTypes);
					// The dialog's labels, and the name of a cost type already kept, follow the
					// loaded list.
					costName = new String[costTypes.size()];
					for (int i = 0; i < costTypes.size(); i++) {
						costName[i] = costTypes.get(i).getDictDetailName();
						// Shows the name for a cost type already kept, such as one from a recipe
						// set before the list arrived.
						if (costTypes.get(i).getDictDetailCode().equals(costTypeId)) {
							etCostType.setText(costName[i]);
						}
					}
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Draws one row per drug, with name, specification, frequency and usage joined by two spaces.
	 */
	private void addView(final ArrayList<DrugInformation> drugInformations) {
		// Rows are dropped first because this is called after every add and delete; without this,
		// earlier rows would be repeated.
		llyAddDrug.removeAllViews();
		for (int i = 0; i < drugInformations.size(); i++) {
			View v = inflater.inflate(R.layout.drug_info, null);
			TextView tvDrug = (TextView) v.findViewById(R.id.tv_drug_list);
			tvDrug.setPadding(30, 30, 30, 30);
			tvDrug.setText(drugInformations.get(i).getDrugName() + "  "
					+ drugInformations.get(i).getSpecification() + "  "
					+ drugInformations.get(i).getFrequency() + "  "
					+ drugInformations.get(i).getUsage());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 30;
			// The row id is its list index, which the popup's delete uses; rebuilding after each
			// change renumbers the ids from 0 so they stay in step.
			tvDrug.setId(i);
			tvDrug.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPopUp(v);
					return false;
				}
			});
			llyAddDrug.addView(tvDrug, layoutParams);
		}
	}

	/**
	 * Restores full window opacity when the popup closes, undoing the dimming done in showPopUp.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			backgroundAlpha(1f);
		}

	}

	/**
	 * Sets the whole window's alpha: 0.5 while the delete popup is open, 1 to restore.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * popwindow
	 * 显示
	 */
	private void showPopUp(final View v) {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.drug_popup, null);
		popWin = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		TextView tvDelete = (TextView) popupView.findViewById(R.id.tv_delete);

		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// remove(int) deletes by position; with three drugs, a long press on the second
				// row (id 1) removes index 1 and the rebuilt rows get ids 0 and 1.
				drugInformations.remove(v.getId());
				addView(drugInformations);
				popWin.dismiss();
			}
		});
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setFocusable(true);
		// A background drawable on a focusable popup lets a touch outside or the back key dismiss
		// it, which runs the dismiss listener that restores opacity.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		// The window is dimmed before showing so the popup stands out; the dismiss listener set
		// next undoes this.
		backgroundAlpha(0.5f);
		popWin.setOnDismissListener(new poponDismissListener());
		popWin.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
	}

}
