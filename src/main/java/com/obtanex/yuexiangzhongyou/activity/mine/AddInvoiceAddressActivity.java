/*
 * Shows a form for a company's invoice details (name, tax number, address, phone, bank and
 * account), and the "type" intent extra picks the mode. "add" starts with empty fields and creates
 * a new record. Any other type, "edit" included, fills the fields from the server using the "id"
 * extra. Only "add" and "edit" send anything when confirm is pressed. setRootView gets the
 * InvoiceManager that both the prefill query in initWidget and the submit calls use, so it has to
 * run first. The confirm listener set up in initData checks the fields in a fixed order and then
 * sends them with the stored userId; a successful reply closes the screen and a failed one shows
 * the server's reason.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.InvoiceManager;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.InvoiceDetailModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.ValidateUtils;

public class AddInvoiceAddressActivity extends BaseActivity {
    private Button confirm;
    private HeaderViewDate title;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_add_invoice_address);
        invoiceManager = ManagerFactory.getInstance().getInvoiceManager();
    }

    private InvoiceManager invoiceManager;
    private EditText edCompanyName;
    private EditText edCompanyTaxNum;
    private EditText edCompanyAddress;
    private EditText edCompanyPhone;
    private EditText edCompanyBankInfo;
    private EditText edCompanyBankNum;
    /**
     * Mode from the intent, compared with "query", "add" and "edit"; any other value, or none,
     * still loads a record, but a valid confirm then sends nothing.
     */
    private String type;
    /**
     * Record id from the intent, -1 when the extra is missing; it stays 0 in add mode, where it is
     * never sent.
     */
    private int invoiceId;

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.add_invoice_address_title);
        title.getHeaderLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edCompanyName = (EditText) findViewById(R.id.ed_company_name);
        edCompanyTaxNum = (EditText) findViewById(R.id.ed_company_tax_num);
        edCompanyAddress = (EditText) findViewById(R.id.ed_company_address);
        edCompanyPhone = (EditText) findViewById(R.id.ed_company_phone);
        edCompanyBankInfo = (EditText) findViewById(R.id.ed_company_bank_info);
        edCompanyBankNum = (EditText) findViewById(R.id.ed_company_bank_num);
        confirm = (Button) findViewById(R.id.confirm);
        type = getIntent().getStringExtra("type");
        String titleStr = getIntent().getStringExtra("title");
        // Only a type other than "query" makes the confirm button visible; nothing here hides it.
        if(!"query".equals(type)){
            confirm.setVisibility(View.VISIBLE);
        }
        // Every mode except "add" loads the existing record by id, e.g. type "edit" with id 7
        // fetches record 7 and fills the six fields when the reply arrives.
        if(!"add".equals(type)){
            invoiceId = getIntent().getIntExtra("id",-1);
            queryInvoiceDetailInfo(invoiceId);
        }
        title.getHeaderMiddleText().setText(titleStr);
    }

    private void queryInvoiceDetailInfo(int id) {
        // The progress dialog stays up until the reply and is dismissed first in the callback,
        // whether the request succeeded or failed.
        showDialog();
        invoiceManager.queryInvoiceDetailInfo(id, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                // On success the reply object is cast to InvoiceDetailModel; on failure the form
                // is left as it is and the server's reason is toasted.
                if(result.isSuccess()){
                    InvoiceDetailModel data = (InvoiceDetailModel) result.getObject();
                    setData(data);
                }else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies each model value into its EditText, writing an empty string whenever the value is
     * null or empty.
     */
    private void setData(InvoiceDetailModel data) {
        if (TextUtils.isEmpty(data.getInvoiceTitle())) {
            edCompanyName.setText("");
        } else {
            edCompanyName.setText(data.getInvoiceTitle());
        }
        if (TextUtils.isEmpty(data.getCompanyTax())) {
            edCompanyTaxNum.setText("");
        } else {
            edCompanyTaxNum.setText(data.getCompanyTax());
        }
        if (TextUtils.isEmpty(data.getComanyPhone())) {
            edCompanyPhone.setText("");
        } else {
            edCompanyPhone.setText(data.getComanyPhone());
        }
        if (TextUtils.isEmpty(data.getCompanyAddress())) {
            edCompanyAddress.setText("");
        } else {
            edCompanyAddress.setText(data.getCompanyAddress());
        }
        if (TextUtils.isEmpty(data.getCompanyBank())) {
            edCompanyBankInfo.setText("");
        } else {
            edCompanyBankInfo.setText(data.getCompanyBank());
        }
        if (TextUtils.isEmpty(data.getCompanyAccount())) {
            edCompanyBankNum.setText("");
        } else {
            edCompanyBankNum.setText(data.getCompanyAccount());
        }
    }

    @Override
    public void initData() {
        confirm();
    }

    /**
     * Checks stop at the first failure and show one toast: company name required, tax number
     * required, tax number valid, then phone matching either the fixed-line or the mobile pattern.
     * Address and both bank fields are sent without any check.
     */
    private void confirm() {
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(edCompanyName.getText().toString())){
                    Toast.makeText(context, "请输入公司名称", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(edCompanyTaxNum.getText().toString())){
                    Toast.makeText(context, "请输入公司税号", Toast.LENGTH_SHORT).show();
                }else if(edCompanyTaxNum.getText().toString().length()!=18 || !ValidateUtils.isValidEntpCode(edCompanyTaxNum.getText().toString())){
                    Toast.makeText(context, "请输入正确的税号", Toast.LENGTH_SHORT).show();
                }
                else if(!(ValidateUtils.isFixedPhone(edCompanyPhone.getText().toString()) || ValidateUtils.isMobile(edCompanyPhone.getText().toString()))){
                    Toast.makeText(context, "电话号码格式不正确", Toast.LENGTH_SHORT).show();
                }else{
                    // After passing the checks, only "add" or "edit" sends a request; any other
                    // type does nothing.
                    if("add".equals(type)){
                        addAddress();
                    }else if("edit".equals(type)){
                        editAddress();
                    }
                }
            }
        });
    }

    /**
     * Sends the record id, the stored userId (-1 if none) and all six field values. On success the
     * screen closes; otherwise it stays open with the input kept and shows the server's reason.
     */
    private void editAddress() {
        showDialog();
        invoiceManager.editInvoiceAddress(invoiceId, ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1), edCompanyName.getText().toString(), edCompanyTaxNum.getText().toString(), edCompanyBankInfo.getText().toString(), edCompanyBankNum.getText().toString(), edCompanyAddress.getText().toString(), edCompanyPhone.getText().toString(), getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if(result.isSuccess()){
                    Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same submission as editAddress but with no record id, so it creates a new entry for the
     * stored userId.
     */
    private void addAddress() {
        showDialog();
        invoiceManager.addInvoiceAddress(ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1), edCompanyName.getText().toString(), edCompanyTaxNum.getText().toString(), edCompanyBankInfo.getText().toString(), edCompanyBankNum.getText().toString(), edCompanyAddress.getText().toString(), edCompanyPhone.getText().toString(), getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if(result.isSuccess()){
                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
