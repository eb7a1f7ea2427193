/*
 * Shows a fuel invoice form that works in one of three modes, picked by the "type" intent extra.
 * With no recognised type, the user fills the form and submits an apply request. With "query", the
 * screen loads a pending invoice read-only and draws its QR code. With "record", it loads a past
 * invoice read-only. initData relies on the views bound in initWidget and on invoiceManager from
 * setRootView. Every server call shows a dialog first and closes it in its callback before reading
 * the Result.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.InvoiceManager;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.InvoiceModel;
import com.obtanex.yuexiangzhongyou.model.InvoiceRecordDetailModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.model.WaitInvoiceInfoModel;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;
import com.obtanex.yuexiangzhongyou.utils.ValidateUtils;

import java.util.Hashtable;
import java.util.Map;

public class IssueInvoiceActivity extends BaseActivity {
    private HeaderViewDate title;
    private LinearLayout llInvoiceEnterprise,llInvoicePerson,llEnterpriseDutyParagraph;
    private ImageView ivEnterprise,ivPerson,ivQrCode;
    /**
     * Invoice type code sent as the second argument of applyInvoice; it starts at 1, and the
     * enterprise/person toggles only change icons and visibility.
     */
    private int invoiceType = 1;
    private Button confirm;
    private TextView tvHint,tvMoney;
    private RelativeLayout relSelectHeader;
    /**
     * Request code that ties the header-picker result in onActivityResult to the launch in the
     * relSelectHeader click handler.
     */
    private static final int REQUEST_INVOICE_HEADER = 100;
    private EditText edOilType,edInvoiceHeader,edInvoiceNo,edInvoiceAddress,edInvoicePhone,edInvoiceBank,edInvoiceBankNum;
    /**
     * Values copied from the launching intent; id keys both the apply request and the two lookups,
     * and money is sent back unchanged when applying.
     */
    private String id,oilType,money;
    private InvoiceManager invoiceManager;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_issue_invoice);
        // Fetched here so the listeners set up in initData can use it without a null check.
        invoiceManager = ManagerFactory.getInstance().getInvoiceManager();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.issue_invoice_title);
        title.getHeaderMiddleText().setText("开具发票");

        title.getHeaderLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llInvoiceEnterprise = (LinearLayout) findViewById(R.id.ll_invoice_enterprise);
        llInvoicePerson = (LinearLayout) findViewById(R.id.ll_invoice_person);
        ivEnterprise = (ImageView) findViewById(R.id.iv_enterprise);
        ivPerson = (ImageView) findViewById(R.id.iv_person);
        llEnterpriseDutyParagraph = (LinearLayout) findViewById(R.id.ll_enterprise_duty_paragraph);
        confirm = (Button) findViewById(R.id.btn_confirm_info);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        ivQrCode = (ImageView) findViewById(R.id.iv_qrcode);
        relSelectHeader = (RelativeLayout) findViewById(R.id.rel_select_invoice_head);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        edOilType = (EditText) findViewById(R.id.ed_oil_type);
        edInvoiceHeader = (EditText) findViewById(R.id.ed_invoice_header);
        edInvoiceNo = (EditText) findViewById(R.id.ed_invoice_no);
        edInvoiceAddress = (EditText) findViewById(R.id.ed_invoice_address);
        edInvoicePhone = (EditText) findViewById(R.id.ed_invoice_phone);
        edInvoiceBank = (EditText) findViewById(R.id.ed_invoice_bank);
        edInvoiceBankNum = (EditText) findViewById(R.id.ed_invoice_bank_num);

    }

    @Override
    public void initData() {
        // These defaults give the editable apply mode; the type branches below override them, so
        // any other or missing type keeps the form editable.
        confirm.setVisibility(View.VISIBLE);
        tvHint.setVisibility(View.GONE);
        ivQrCode.setVisibility(View.GONE);
        llInvoiceEnterprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEnterprise();
            }
        });

        llInvoicePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPerson();
            }
        });

        money = getIntent().getStringExtra("money");
        tvMoney.setText(money);
        id = getIntent().getStringExtra("id");
        oilType = getIntent().getStringExtra("oilType");
        // The "#" suffix is appended to whatever the extra holds, so a missing extra shows
        // "null#".
        edOilType.setText(oilType+"#");
        String type = getIntent().getStringExtra("type");
        // Query mode hides the submit button and header picker and shows the hint and QR image,
        // which setData fills once the lookup returns.
        if ("query".equals(type)){
            confirm.setVisibility(View.GONE);
            tvHint.setVisibility(View.VISIBLE);
            ivQrCode.setVisibility(View.VISIBLE);
            relSelectHeader.setVisibility(View.GONE);
            queryInvoice(id);
        }else if("record".equals(type)){
            confirm.setVisibility(View.GONE);
            tvHint.setVisibility(View.GONE);
            ivQrCode.setVisibility(View.GONE);
            relSelectHeader.setVisibility(View.GONE);
            queryRecordInvoice(id);
        }

        relSelectHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the saved-header list in "query" mode; the chosen header comes back
                // through onActivityResult with REQUEST_INVOICE_HEADER.
                Intent intent = new Intent(context, InvoiceManageActivity.class);
                intent.putExtra("type", "query");
                startActivityForResult(intent, REQUEST_INVOICE_HEADER);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oilType = edOilType.getText().toString();
                String invoiceHeader = edInvoiceHeader.getText().toString();
                String invoiceNo = edInvoiceNo.getText().toString();
                String invoiceAddress = edInvoiceAddress.getText().toString();
                String invoicePhone = edInvoicePhone.getText().toString();
                String invoiceBank = edInvoiceBank.getText().toString();
                String invoiceBankNum = edInvoiceBankNum.getText().toString();

                // Checks stop at the first failure and show one toast; address, bank and bank
                // account may stay empty.
                if (TextUtils.isEmpty(oilType)){
                    Toast.makeText(context, "请输入油品类型", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(invoiceHeader)){
                    Toast.makeText(context, "请输入发票抬头", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(invoiceNo)){
                    Toast.makeText(context, "请输入税号", Toast.LENGTH_SHORT).show();
                }else if (invoiceNo.length() == 18 && ValidateUtils.isValidEntpCode(invoiceNo)){
                    // Phone is optional; an empty field passes, but any text must match either the
                    // mobile or the fixed-line pattern.
                    if (invoicePhone.length() != 0 && !ValidateUtils.isMobile(invoicePhone) && !ValidateUtils.isFixedPhone(invoicePhone)){
                        Toast.makeText(context, "电话号码格式不正确", Toast.LENGTH_SHORT).show();
                    }else {
                        showDialog();
                        // The user id comes from shared preferences and is -1 when none is stored;
                        // the three empty strings fill unused positional parameters of
                        // applyInvoice.
                        invoiceManager.applyInvoice(id, invoiceType, ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1), money, invoiceHeader, invoiceNo, invoiceBank, invoiceBankNum, invoicePhone, invoiceAddress, oilType, "", "", "", getTime(), new HttpRequestListener() {
                            @Override
                            public void onResponse(Result result) {
                                dismissDialog();
                                if (result.isSuccess()){
                                    Toast.makeText(context, "开具成功", Toast.LENGTH_SHORT).show();
                                    // Closes the screen only on success; on failure the form stays
                                    // filled so the user can retry.
                                    finish();
                                }else {
                                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }else {
                    Toast.makeText(context, "请输入正确的税号", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Loads a finished invoice record by id and fills the read-only form when the callback reports
     * success.
     */
    private void queryRecordInvoice(String id) {
        showDialog();
        invoiceManager.queryRecordInfo(id, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()){
                    // The cast assumes the manager stores an InvoiceRecordDetailModel in a
                    // successful Result for this call.
                    InvoiceRecordDetailModel data = (InvoiceRecordDetailModel) result.getObject();
                    setRecordDetailData(data);
                }else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Overwrites the money taken from the intent with the server total, then locks every field so
     * the record cannot be edited.
     */
    private void setRecordDetailData(InvoiceRecordDetailModel data) {
        tvMoney.setText(String.valueOf(data.getTotalMoney()));
        edOilType.setText(data.getInvoiceDesc());
        edOilType.setEnabled(false);
        edInvoiceHeader.setText(data.getInvoiceTitle());
        edInvoiceHeader.setEnabled(false);
        edInvoiceNo.setText(data.getCompanyTax());
        edInvoiceNo.setEnabled(false);
        edInvoiceAddress.setText(data.getCompanyAddress());
        edInvoiceAddress.setEnabled(false);
        edInvoicePhone.setText(data.getComanyPhone());
        edInvoicePhone.setEnabled(false);
        edInvoiceBank.setText(data.getCompanyBank());
        edInvoiceBank.setEnabled(false);
        edInvoiceBankNum.setText(data.getCompanyAccount());
        edInvoiceBankNum.setEnabled(false);
    }

    /**
     * Loads a pending invoice by id; the same flow as queryRecordInvoice, but the result model
     * also carries the QR content.
     */
    private void queryInvoice(String id) {
        showDialog();
        invoiceManager.queryInvoice(id, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()){
                    WaitInvoiceInfoModel data = (WaitInvoiceInfoModel) result.getObject();
                    setData(data);
                }else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills and locks the form like setRecordDetailData, then draws the QR code when the response
     * carries one.
     */
    private void setData(WaitInvoiceInfoModel data) {
        tvMoney.setText(String.valueOf(data.getTotalMoney()));
        edOilType.setText(data.getInvoiceDesc());
        edOilType.setEnabled(false);
        edInvoiceHeader.setText(data.getInvoiceTitle());
        edInvoiceHeader.setEnabled(false);
        edInvoiceNo.setText(data.getCompanyTax());
        edInvoiceNo.setEnabled(false);
        edInvoiceAddress.setText(data.getCompanyAddress());
        edInvoiceAddress.setEnabled(false);
        edInvoicePhone.setText(data.getComanyPhone());
        edInvoicePhone.setEnabled(false);
        edInvoiceBank.setText(data.getCompanyBank());
        edInvoiceBank.setEnabled(false);
        edInvoiceBankNum.setText(data.getCompanyAccount());
        edInvoiceBankNum.setEnabled(false);

        String qrCodeStr = data.getQRCodeStr();
        // With no QR text, the image stays visible but empty, because initData already made it
        // visible for query mode.
        if (!StringUtils.isEmpty(qrCodeStr)){
            Bitmap bitmap = generateBitmap(qrCodeStr, 700, 700);
            ivQrCode.setImageBitmap(bitmap);
        }
    }

    /**
     * Marks the person option as chosen and hides the enterprise-only section.
     */
    private void selectPerson() {
        ivPerson.setImageResource(R.mipmap.invoice_select);
        ivEnterprise.setImageResource(R.mipmap.invoice_no_select);
        llEnterpriseDutyParagraph.setVisibility(View.GONE);
    }

    /**
     * Marks the enterprise option as chosen and shows the enterprise-only section again.
     */
    private void selectEnterprise() {
        ivEnterprise.setImageResource(R.mipmap.invoice_select);
        ivPerson.setImageResource(R.mipmap.invoice_no_select);
        llEnterpriseDutyParagraph.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode check stops a cancelled picker, which may return null data, from reaching
        // getSerializableExtra.
        if (resultCode == RESULT_OK && requestCode == REQUEST_INVOICE_HEADER) {
            // Assumes the picker puts a Serializable InvoiceModel under "invoiceData"; the oil
            // type field is left as it was.
            InvoiceModel invoiceData = (InvoiceModel) data.getSerializableExtra("invoiceData");
            edInvoiceHeader.setText(invoiceData.getInvoiceTitle());
            edInvoiceNo.setText(invoiceData.getCompanyTax());
            edInvoiceAddress.setText(invoiceData.getCompanyAddress());
            edInvoicePhone.setText(invoiceData.getComanyPhone());
            edInvoiceBank.setText(invoiceData.getCompanyBank());
            edInvoiceBankNum.setText(invoiceData.getCompanyAccount());
        }
    }

    /**
     * 需要引入zxing包
     * @param content 要生成的二维码内容
     * @param QR_WIDTH 二维码的宽
     * @param QR_HEIGHT 二维码的高
     */
    private Bitmap generateBitmap(String content, int QR_WIDTH, int QR_HEIGHT){
        // Encodes content into a QR code at exactly QR_WIDTH by QR_HEIGHT pixels. It returns null
        // if zxing throws WriterException, so callers get an empty image rather than a crash.
        QRCodeWriter writer = new QRCodeWriter();
        Bitmap bitmap = null;
        Map<EncodeHintType,String> hints = new Hashtable<EncodeHintType, String>();
        // UTF-8 lets non-ASCII text such as Chinese company names be encoded correctly.
        hints.put(EncodeHintType.CHARACTER_SET,"utf-8");
        try {
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = writer.encode(content,BarcodeFormat.QR_CODE,QR_WIDTH,QR_HEIGHT,hints);
            int width = QR_WIDTH;
            int height = QR_HEIGHT;
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The index is row-major: for width 700, the pixel at x=3, y=2 lands at
                    // 2*700+3 = 1403.
                    if(matrix.get(x, y)){
                        // RGB_565 has no alpha channel, so this zero value draws as black for a
                        // set module.
                        pixels[y * width + x] = 0x00000000;
                    }else{
                        // Unset modules are drawn white, giving dark modules on a light
                        // background.
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // Stride equals width because each row of the array is exactly one image row with no
            // padding.
            bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
