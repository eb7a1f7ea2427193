/*
 * Shows the user's invoice history as a list, fetched from InvoiceManager each time the screen
 * resumes. Tapping a row opens IssueInvoiceActivity with that record's id as a string and type
 * "record". The adapter is created in initData and filled by setData when the request succeeds. On
 * failure, the server's reason is shown as a toast.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.adapter.RecordListAdapter;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.manager.InvoiceManager;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.InvoiceRecordModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

import java.util.List;

public class InvoiceRecordActivity extends BaseActivity {
    private HeaderViewDate title;
    private InvoiceManager invoiceManager;
    private RecyclerView recordList;
    private LinearLayoutManager layoutManager;
    private RecordListAdapter recordListAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_invoice_record);
        invoiceManager = ManagerFactory.getInstance().getInvoiceManager();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.invoice_record_title);
        title.getHeaderMiddleText().setText("开票记录");
        title.getHeaderLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recordList = (RecyclerView)findViewById(R.id.rcy_record_list);
    }

    @Override
    public void initData() {
        recordListAdapter = new RecordListAdapter(context);
        layoutManager = new LinearLayoutManager(context);
        recordList.setLayoutManager(layoutManager);
        recordList.setAdapter(recordListAdapter);
        recordListAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                // The adapter passes its current list as o. The item is read by position, and its
                // int id is converted to a String before being put in the Intent.
                List<InvoiceRecordModel> list = (List<InvoiceRecordModel>)o;
                int id = list.get(position).getId();
                Intent intent = new Intent(context,IssueInvoiceActivity.class);
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("type","record");
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        // The request runs after super.onResume on every resume, so returning from
        // IssueInvoiceActivity refreshes the history.
        super.onResume();
        getRecordList();
    }

    private void getRecordList(){
        showDialog();
        // The userId falls back to -1 when none is saved. The loading dialog is dismissed in the
        // callback whether or not the request succeeded.
        invoiceManager.getRecordList(ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1),
                getTime(), new HttpRequestListener() {
                    @Override
                    public void onResponse(Result result) {
                        dismissDialog();
                        if (result.isSuccess()) {
                            List<InvoiceRecordModel> data = (List<InvoiceRecordModel>) result.getObject();
                            setData(data);
                        } else {
                            Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Hands the fetched list straight to the adapter built in initData, so recordListAdapter must
     * exist before any response arrives.
     */
    private void setData(List<InvoiceRecordModel> data) {
        recordListAdapter.setData(data);
    }
}
