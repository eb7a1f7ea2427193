/*
 * A form that adds a new car or edits an existing one; edit mode applies when the "isEdit" extra
 * is true, and the "editCarInfo" extra supplies the values to prefill. Oil type, model and colour
 * come from DataPickerDialog pickers, the brand comes back from ChooseCarBrandActivity via
 * onActivityResult, and the plate prefix is picked from a grid overlay. Each choice is stored in a
 * field. addCar builds the plate string from the prefix and the typed text, shows a progress
 * dialog, and calls MineCarManager.addCar or setCarInfo depending on isEdit. The screen closes
 * only after a successful response.
 */
package com.obtanex.yuexiangzhongyou.activity.car;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.adapter.SelectCityAdapter;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.MineCarManager;
import com.obtanex.yuexiangzhongyou.model.MineCarInfoModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.DataPickerDialog;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/*添加爱车*/
public class AddCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the brand chooser, which onActivityResult matches to read the returned
     * brand.
     */
    public static final int REQUEST_BRAND = 100;

    private RelativeLayout relOilTypeSelect;
    private RelativeLayout relBrandSelect;
    private RelativeLayout relModelSelect;
    private RelativeLayout relColorSelect;
    private TextView tvSelectOilType;
    private TextView tvSelectBrand;
    private TextView tvSelectModel;
    private TextView tvSelectColor;
    /**
     * The four option lists are filled in initData. The order of model and colour entries decides
     * the ids that are sent, because each id is the picker position plus one.
     */
    private List<String> oilTypeList = new ArrayList<String>();
    private List<String> colorList = new ArrayList<String>();
    private List<String> modelList = new ArrayList<String>();
    private List<String> cityList = new ArrayList<String>();
    /**
     * Reused by all three pickers; each picker call replaces it with a newly built dialog.
     */
    private Dialog chooseDialog;
    private Button addCar;
    private EditText edCarNumber;
    /**
     * Sent as the chosen text itself; it stays empty until a choice is made or edit data supplies
     * one.
     */
    private String oilType = "";
    private SharedPreferences sp;
    private int userId;
    private HeaderViewDate title;
    /**
     * 0 for a new car; in edit mode it is copied from the record so that it is sent back
     * unchanged.
     */
    private int defaultFlag = 0;
    /**
     * The brand, colour and model ids stay 0 until chosen or prefilled; colorId and modelId are
     * 1-based picker positions.
     */
    private int brandId;
    private int colorId;
    private int modelId;
    private MineCarManager mineCarManager;
    private boolean isEdit;
    private MineCarInfoModel editCarInfo;
    /**
     * Id of the record being edited; only setCarInfo sends it.
     */
    private int id;
    private TextView tvCarBelongCity;
    /**
     * Overlay holding the prefix grid. Tapping the prefix label opens it, and a grid pick or a tap
     * on the overlay closes it.
     */
    private RelativeLayout relSelectCity;
    private SelectCityAdapter selectCityAdapter;
    private GridView gridview;
    private boolean isAddBlank = true;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_add_car);
        mineCarManager = ManagerFactory.getInstance().getMineCarManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        relOilTypeSelect = (RelativeLayout) findViewById(R.id.rel_oil_type_select);
        relBrandSelect = (RelativeLayout) findViewById(R.id.rel_brand_select);
        relModelSelect = (RelativeLayout) findViewById(R.id.rel_model_select);
        relColorSelect = (RelativeLayout) findViewById(R.id.rel_color_select);
        tvSelectOilType = (TextView) findViewById(R.id.tv_select_oil_type);
        tvSelectBrand = (TextView) findViewById(R.id.tv_select_brand);
        tvSelectModel = (TextView) findViewById(R.id.tv_select_model);
        tvSelectColor = (TextView) findViewById(R.id.tv_select_color);
        addCar = (Button) findViewById(R.id.btn_add_car);
        edCarNumber = (EditText) findViewById(R.id.ed_car_number);
        title = (HeaderViewDate) findViewById(R.id.add_car_title);
        tvCarBelongCity = (TextView) findViewById(R.id.tv_car_belong_city);
        relSelectCity = (RelativeLayout) findViewById(R.id.rel_select_city);
        gridview = (GridView) findViewById(R.id.grid_view);
    }

    @Override
    public void initData() {
        title.getHeaderMiddleText().setText("添加爱车");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Defaults to 0 when no user id is stored.
        userId = sp.getInt("userId", 0);
        // May be null even when isEdit is true; setData checks for null before using it.
        editCarInfo = (MineCarInfoModel) getIntent().getSerializableExtra("editCarInfo");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        oilTypeList.add("92#");
        oilTypeList.add("95#");
        oilTypeList.add("98#");
        oilTypeList.add("0#");
        oilTypeList.add("-10#");
        oilTypeList.add("-20#");
        colorList.add("黑色");
        colorList.add("白色");
        colorList.add("银灰色");
        colorList.add("红色");
        colorList.add("蓝色");
        colorList.add("黄色");
        colorList.add("其他颜色");
        modelList.add("轿车");
        modelList.add("SUV");
        modelList.add("小客车");
        modelList.add("跑车");
        modelList.add("面包车");
        modelList.add("大卡车");
        modelList.add("大客车");
        modelList.add("工程车");
        setOnClick();
        // Prefilling runs only in edit mode; a new car keeps the default field values.
        if (isEdit) setData();

        // The adapter gets the whole prefix array, and the click handler below indexes into it by
        // position.
        String[] stringArray = getResources().getStringArray(R.array.city);
        selectCityAdapter = new SelectCityAdapter(context);
        gridview.setAdapter(selectCityAdapter);
        selectCityAdapter.setData(stringArray);
        selectCityAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Object obj) {
                // Relies on the adapter passing the array itself as obj, so that position indexes
                // into it.
                String[] arrayList = (String[]) obj;
                tvCarBelongCity.setText(arrayList[position]);
                relSelectCity.setVisibility(View.GONE);
            }
        });
        // When the keyboard closes, a non-empty plate is upper-cased and the cursor is moved to
        // the end; for example, a12 becomes A12.
        new ScreenUtil(this).observeInputlayout(edCarNumber, new ScreenUtil.OnInputActionListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
               if(edCarNumber.getText().toString().length() > 0){
                   String carNumber = edCarNumber.getText().toString();
                   carNumber = carNumber.toUpperCase();
                   edCarNumber.setText(carNumber);
                   edCarNumber.setSelection(edCarNumber.getText().length());
               }
            }
        });
    }

    private void setData() {
        if (editCarInfo != null) {
            // Stored plates have the form prefix, letter, space, digits, as addCar builds them.
            // For 京A 12345, the edit box gets A 12345 and the label gets 京.
            edCarNumber.setText(editCarInfo.getCarNo().substring(1,editCarInfo.getCarNo().length()));
            tvCarBelongCity.setText(editCarInfo.getCarNo().substring(0,1));
            tvSelectOilType.setText(editCarInfo.getOilNo());
            tvSelectBrand.setText(editCarInfo.getBrandName());
            tvSelectModel.setText(editCarInfo.getCarTypeStr());
            tvSelectColor.setText(editCarInfo.getCarColorStr());
            oilType = editCarInfo.getOilNo();
            // A null oil number becomes empty, so addCar never sends null for oilType.
            if(oilType == null)oilType = "";
            brandId = editCarInfo.getCarBrandId();
            modelId = editCarInfo.getCarType();
            colorId = editCarInfo.getCarColor();
            id = editCarInfo.getId();
            defaultFlag = editCarInfo.getDefaultFlag();
        }
    }

    private void setOnClick() {
        relOilTypeSelect.setOnClickListener(this);
        relBrandSelect.setOnClickListener(this);
        relModelSelect.setOnClickListener(this);
        relColorSelect.setOnClickListener(this);
        addCar.setOnClickListener(this);
        tvCarBelongCity.setOnClickListener(this);
        relSelectCity.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the prefix overlay.
            case R.id.tv_car_belong_city:
                relSelectCity.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_oil_type_select:
                showOilTypeChooseDialog(oilTypeList);
                break;
            case R.id.rel_brand_select:
                Intent intent = new Intent(context, ChooseCarBrandActivity.class);
                // The result arrives in onActivityResult with request code REQUEST_BRAND.
                startActivityForResult(intent, REQUEST_BRAND);
                break;
            case R.id.rel_model_select:
                showModelTypeChooseDialog(modelList);
                break;
            case R.id.rel_color_select:
                showColorChooseDialog(colorList);
                break;
            case R.id.btn_add_car:
                addCar();
                break;
            case R.id.rel_select_city:
                relSelectCity.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the brand request is handled. A cancelled chooser leaves the brand unchanged, and a
        // missing "brandId" extra gives -1.
        switch (requestCode) {
            case REQUEST_BRAND:
                if (resultCode == RESULT_OK) {
                    brandId = data.getIntExtra("brandId", -1);
                    tvSelectBrand.setText(data.getStringExtra("brandName"));
                }

                break;

            default:
                break;
        }
    }

    private void addCar() {
        String carNumber = edCarNumber.getText().toString();
        // An empty plate shows a toast, and nothing is sent.
        if (TextUtils.isEmpty(carNumber)) {
            Toast.makeText(context, "请输入车牌号", Toast.LENGTH_SHORT).show();
        } else {
            carNumber = carNumber.toUpperCase();//转换为大写
            // Splits off the first character and trims the rest. Input a 12345 becomes A 12345
            // after upper-casing, giving header A and footer 12345. With prefix 京, the string sent
            // is 京A 12345.
            String header = carNumber.substring(0,1);
            String footer = carNumber.substring(1,carNumber.length());
            footer = footer.trim();
            carNumber = tvCarBelongCity.getText() + header + " " + footer;
            // The progress dialog opened here is dismissed in each response callback before the
            // result is checked.
            showDialog();
            if (!isEdit) {
                // isEdit chooses between creating a record here and updating the record with the
                // stored id below.
                mineCarManager.addCar(userId, brandId, modelId, colorId, carNumber, oilType, defaultFlag, getTime(), new HttpRequestListener() {
                    @Override
                    public void onResponse(Result result) {
                        dismissDialog();
                        // On failure the server's reason is shown, and the form stays open for
                        // another try.
                        if (result.isSuccess()) {
                            Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Edit mode also sends the record id and a fixed 0 argument alongside the same
                // fields as the add call.
                mineCarManager.setCarInfo(userId, id, brandId, modelId, colorId, carNumber, oilType, defaultFlag, 0, getTime(), new HttpRequestListener() {
                    @Override
                    public void onResponse(Result result) {
                        dismissDialog();
                        if (result.isSuccess()) {
                            Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        }
    }


    /**
     * The picker opens at the first entry; choosing one sets the label and stores the position
     * plus one.
     */
    private void showModelTypeChooseDialog(List<String> mlist) {

        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        chooseDialog = builder.setData(mlist).setSelection(0).setTitle("取消").setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String itemValue, int position) {
                tvSelectModel.setText(modelList.get(position));
                // 1-based; for example, the first entry gives 1 and SUV, at position 1, gives 2.
                modelId = position + 1;
            }

            @Override
            public void onCancel() {

            }
        }).create();
        chooseDialog.show();
    }


    /**
     * Unlike the model and colour pickers, this one stores the chosen text rather than a numeric
     * id.
     */
    private void showOilTypeChooseDialog(List<String> mlist) {

        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        chooseDialog = builder.setData(mlist).setSelection(0).setTitle("取消").setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String itemValue, int position) {
                tvSelectOilType.setText(oilTypeList.get(position));
                oilType = oilTypeList.get(position);
            }

            @Override
            public void onCancel() {

            }
        }).create();
        chooseDialog.show();
    }

    private void showColorChooseDialog(List<String> mlist) {

        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        chooseDialog = builder.setData(mlist).setSelection(0).setTitle("取消").setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String itemValue, int position) {
                tvSelectColor.setText(colorList.get(position));
                // 1-based; for example, the first entry, black, gives 1, and the last, other
                // colour, gives 7.
                colorId = position + 1;
            }

            @Override
            public void onCancel() {

            }
        }).create();
        chooseDialog.show();
    }
}
