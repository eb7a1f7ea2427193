/*
 * Lists the user's saved invoice entries and lets them add, edit, view or delete one, or mark one
 * as default. The list is fetched from InvoiceManager every time the screen resumes, so changes
 * made in AddInvoiceAddressActivity show up on return. Delete and set-default requests each reload
 * the list on success. The adapter created in initData receives the fetched data and reports taps
 * through two listeners: one for the set-default, edit and delete controls, and one for a tap on
 * the row. When launched with type "query", a row tap returns the chosen InvoiceModel to the
 * caller instead of opening it.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.adapter.InvoiceManageAdapter;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnInvoiceItemClickListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.manager.InvoiceManager;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.InvoiceModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

import java.util.List;

public class InvoiceManageActivity extends BaseActivity {
    private HeaderViewDate title;
    private LinearLayout ll_add_invoice_address;
    private RecyclerView rcy_invoice_manage;
    /**
     * Shared manager used for the list, delete and set-default requests.
     */
    private InvoiceManager invoiceManager;
    private InvoiceManageAdapter invoiceManageAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_invoice_manage);
        invoiceManager = ManagerFactory.getInstance().getInvoiceManager();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.invoice_manage_title);
        title.getHeaderMiddleText().setText("发票管理");
        title.getHeaderLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right header text is shown on this screen and opens the invoice history.
        title.getHeaderRightText().setVisibility(View.VISIBLE);
        title.getHeaderRightText().setText("开票记录");
        title.getHeaderRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InvoiceRecordActivity.class);
                startActivity(intent);
            }
        });

        ll_add_invoice_address = (LinearLayout) findViewById(R.id.ll_add_invoice_address);
        rcy_invoice_manage = (RecyclerView) findViewById(R.id.rcy_invoice_manage);
    }

    @Override
    protected void onResume() {
        // Queried on every resume, including the first, so the list reflects edits made on screens
        // opened from here.
        queryInvoiceList();
        super.onResume();
    }

    private void queryInvoiceList() {
        showDialog();
        // The userId falls back to -1 when none is saved. The loading dialog stays up until the
        // response arrives.
        invoiceManager.queryInvoiceAddress(ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1), getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    // Only the success branch reads the payload, cast unchecked to a list of
                    // InvoiceModel. A failure shows the server's reason instead.
                    List<InvoiceModel> data = (List<InvoiceModel>) result.getObject();
                    invoiceManageAdapter.setData(data);
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initData() {
        ll_add_invoice_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddInvoiceAddressActivity.class);
                intent.putExtra("title", "新增发票");
                intent.putExtra("type", "add");
                startActivity(intent);
            }
        });

        // The response handler in queryInvoiceList writes into this adapter, so it has to exist
        // before that response arrives.
        invoiceManageAdapter = new InvoiceManageAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rcy_invoice_manage.setLayoutManager(manager);
        rcy_invoice_manage.setAdapter(invoiceManageAdapter);
        invoiceManageAdapter.setOnInvoiceItemClickListener(new OnInvoiceItemClickListener() {
            @Override
            public void onItemEditClick(View view, int position, Object o, boolean isSetupDefault, boolean isEdit, boolean isDelete) {
                List<InvoiceModel> invoices = (List<InvoiceModel>) o;
                InvoiceModel invoiceModel = invoices.get(position);
                if (isSetupDefault) {
                    // The list is redrawn at once, before the server confirms. A successful reply
                    // then reloads the list from the server.
                    invoiceManageAdapter.notifyDataSetChanged();
                    setDefault(invoiceModel.getId());
                } else if (isEdit) {
                    Intent intent = new Intent(context, AddInvoiceAddressActivity.class);
                    intent.putExtra("title", "编辑发票");
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", invoiceModel.getId());
                    startActivity(intent);
                } else if (isDelete) {
                    deteleInvoiceInfo(invoiceModel.getId());
                }
            }
        });

        // type comes from the launching Intent. Anything other than "query", including no extra at
        // all, gives the browse behaviour.
        String type = getIntent().getStringExtra("type");
        if ("query".equals(type)) {
            invoiceManageAdapter.setOnItemClickListener(new OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position, Object o) {
                    List<InvoiceModel> invoices = (List<InvoiceModel>) o;
                    InvoiceModel invoiceModel = invoices.get(position);
                    Intent intent = new Intent();
                    // The InvoiceModel is put into the Intent as an extra, so the caller reads it
                    // back under the key invoiceData after RESULT_OK.
                    intent.putExtra("invoiceData", invoiceModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            invoiceManageAdapter.setOnItemClickListener(new OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position, Object o) {
                    List<InvoiceModel> invoices = (List<InvoiceModel>) o;
                    InvoiceModel invoiceModel = invoices.get(position);
                    Intent intent = new Intent(context, AddInvoiceAddressActivity.class);
                    intent.putExtra("title", "查看发票");
                    intent.putExtra("type", "query");
                    intent.putExtra("id", invoiceModel.getId());
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Deletion is sent through the same setupDefeultInfo call as setDefault and differs only in
     * the flag, "0" here versus "1". Both reload the list on success.
     */
    private void deteleInvoiceInfo(int id) {
        showDialog();
        invoiceManager.setupDefeultInfo(id, "0", ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1), getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    queryInvoiceList();
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setDefault(int id) {
        showDialog();
        invoiceManager.setupDefeultInfo(id, "1", ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1), getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                    queryInvoiceList();
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
