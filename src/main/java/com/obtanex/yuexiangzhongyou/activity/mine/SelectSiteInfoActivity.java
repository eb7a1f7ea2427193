/*
 * Shows a searchable list of sites loaded through InvoiceManager and hands the tapped site back to
 * the caller. initData wires the list and then loads it with an empty name; the keyboard's search
 * action reloads it with the typed text. Each load shows a progress dialog until the response
 * arrives. On success the adapter's data is replaced; on failure the reason is toasted. Tapping a
 * row returns it under "siteData" with RESULT_OK and closes the screen.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.adapter.InvoiceSelectSiteAdapter;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.manager.InvoiceManager;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.model.SiteInfoForInvoiceModel;

import java.util.List;

public class SelectSiteInfoActivity extends BaseActivity {

    private RecyclerView siteList;
    private EditText searchSite;
    private LinearLayout back;
    private InvoiceSelectSiteAdapter invoiceSelectSiteAdapter;

    private InvoiceManager invoiceManager;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_select_site_info);

        // Obtained in setRootView so it is ready before initData starts the first load.
        invoiceManager = ManagerFactory.getInstance().getInvoiceManager();
    }

    @Override
    public void initWidget() {
        siteList = (RecyclerView) findViewById(R.id.rcy_site_list);
        searchSite = (EditText) findViewById(R.id.ed_search_site);
        back = (LinearLayout) findViewById(R.id.ll_back);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        siteList.setLayoutManager(layoutManager);

        invoiceSelectSiteAdapter = new InvoiceSelectSiteAdapter(context);
        siteList.setAdapter(invoiceSelectSiteAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchSite.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returns true only for the search action, so other editor actions keep their
                // default handling.
                boolean isSearch = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is sent untrimmed; an empty box sends the same empty name as the
                    // first load.
                    String key = textView.getText().toString();
                    getSiteListInfo(key);
                    isSearch = true;
                }
                return isSearch;
            }
        });

        invoiceSelectSiteAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // item is taken to be the adapter's whole list, and position selects the tapped
                // row from it.
                List<SiteInfoForInvoiceModel> siteInfoForInvoiceModels = (List<SiteInfoForInvoiceModel>) item;
                SiteInfoForInvoiceModel siteData = siteInfoForInvoiceModels.get(position);
                Intent intent = new Intent();
                intent.putExtra("siteData", siteData);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Initial load with an empty name before the user has searched.
        getSiteListInfo("");
    }

    private void getSiteListInfo(String name) {
        showDialog();
        invoiceManager.getSiteInfoForInvoice(name, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                // The dialog is dismissed before the outcome is checked, so it closes on failure
                // as well as success.
                dismissDialog();
                if (result.isSuccess()) {
                    List<SiteInfoForInvoiceModel> siteData = (List<SiteInfoForInvoiceModel>) result.getObject();
                    setData(siteData);
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setData(List<SiteInfoForInvoiceModel> siteData) {
        // Replaces whatever the adapter showed before, so each search shows only its own results.
        invoiceSelectSiteAdapter.setData(siteData);
    }


}
