/*
 * Lets the user change their nickname. The current name arrives in the intent and prefills the
 * field, and the header's right-hand text submits it. confirmNickName rejects an empty field
 * locally. Otherwise it sends the stored userId, the intent's id and the new name to MineManager,
 * and closes the screen on success.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.MineManager;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

/**
 * @Explain:修改昵称
 */
public class MineNickNameActivity extends BaseActivity {

    private ImageView clear;
    private EditText input;
    private HeaderViewDate title;
    private int userId;
    private int id;
    private String userNickName;
    private MineManager mineManager;
    private SharedPreferences sp;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_nickname);
        mineManager = ManagerFactory.getInstance().getMineManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.mine_nickname_title);
        input = (EditText) findViewById(R.id.ed_input_nickname);
        clear = (ImageView) findViewById(R.id.iv_edit_clear);
    }

    @Override
    public void initData() {
        // The id falls back to -1 when the extra is missing, and the userId falls back to 0; both
        // are sent unchanged in the edit request.
        id = getIntent().getIntExtra("id", -1);
        userId = sp.getInt("userId", 0);
        userNickName = getIntent().getStringExtra("userNickName");
        input.setText(userNickName);
        // Setting the selection to the text length puts the cursor after the prefilled name.
        input.setSelection(input.getText().length()); //将光标移至文字末尾
        title.getHeaderMiddleText().setText("修改昵称");
        title.getHeaderRightText().setVisibility(View.VISIBLE);
        title.getHeaderRightText().setText("确定");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.getHeaderRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmNickName();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; the clear icon keeps its current visibility.
                input.setText("");
            }
        });

        // The clear icon is shown only when the prefilled name is non-empty. This check runs once,
        // so later typing neither shows nor hides it.
        String s = input.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            clear.setVisibility(View.VISIBLE);
        }
    }

    private void confirmNickName() {
        String name = input.getText().toString();
        // TextUtils.isEmpty catches only null or zero length, so a name made of spaces is still
        // sent to the server.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            showDialog();
            mineManager.editNickName(userId, id, name, getTime(), new HttpRequestListener() {
                @Override
                public void onResponse(Result result) {
                    dismissDialog();

                    if (result.isSuccess()) {
                        Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
                        // The screen closes only on success. On failure it stays open with the
                        // typed text kept, so the user can retry.
                        finish();
                    } else {
                        Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }
}
