/*
 * Profile screen that reloads the user's profile in every onResume and shows avatar, nickname,
 * gender, birthday and address. The user id comes from shared preferences in initData. The loaded
 * model in bean supplies the profile id that every edit request needs, so taps are ignored until
 * it arrives. Gender and birthday edits, address results and avatar saves all end in the shared
 * editListener, which reloads the profile on success. Images from the camera or the album are
 * first written to one cache file and uploaded, and the returned address is then saved as the head
 * image.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.MineManager;
import com.obtanex.yuexiangzhongyou.model.MineInfoModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.ui.ImageSelectDialog;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * @Explain:个人信息：头像、昵称、性别、生日、居住地
 */
public class MineInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_ADDRESS = 3;

    private HeaderViewDate title;
    private ImageView ivHead;
    private TextView tvNickName;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvAddress;
    private MineManager mineManager;
    private SharedPreferences sp;
    private int userId;
    /**
     * Latest profile from the server; null until the first successful load.
     */
    private MineInfoModel bean;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_info);
        // Fetched in setRootView so that both exist before initData reads the user id.
        mineManager = ManagerFactory.getInstance().getMineManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        // Views are looked up here because setRootView has already set the layout.
        title = (HeaderViewDate) findViewById(R.id.mine_info_title);
        ivHead = (ImageView) findViewById(R.id.iv_mine_info_head);
        tvNickName = (TextView) findViewById(R.id.tv_mine_info_nickname);
        tvGender = (TextView) findViewById(R.id.tv_mine_info_gender);
        tvBirthday = (TextView) findViewById(R.id.tv_mine_info_birthday);
        tvAddress = (TextView) findViewById(R.id.tv_mine_info_address);
    }

    @Override
    public void initData() {
        // Falls back to 0 when no id has been stored.
        userId = sp.getInt("userId", 0);
        title.getHeaderMiddleText().setText("个人信息");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rel_mine_info_head).setOnClickListener(this);
        findViewById(R.id.rel_mine_info_nickname).setOnClickListener(this);
        findViewById(R.id.rel_mine_info_gender).setOnClickListener(this);
        findViewById(R.id.rel_mine_info_birthday).setOnClickListener(this);
        findViewById(R.id.rel_mine_info_address).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 修改昵称页面关闭后回到这里，重新读取个人信息
        getMineInfo();
    }

    @Override
    public void onClick(View v) {
        // Every row needs the loaded profile, so taps before the first successful load do nothing.
        if (bean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rel_mine_info_head:
                showHeadDialog();
                break;
            case R.id.rel_mine_info_nickname:
                Intent intent = new Intent(context, MineNickNameActivity.class);
                // The nickname screen gets the profile id and the current nickname; no result is
                // requested from it.
                intent.putExtra("id", bean.getId());
                intent.putExtra("userNickName", bean.getNickName());
                startActivity(intent);
                break;
            case R.id.rel_mine_info_gender:
                showGenderDialog();
                break;
            case R.id.rel_mine_info_birthday:
                showBirthdayDialog();
                break;
            case R.id.rel_mine_info_address:
                // The place screen's answer is handled under REQUEST_ADDRESS in onActivityResult.
                startActivityForResult(new Intent(context, PlaceSelectActivity.class), REQUEST_ADDRESS);
                break;
            default:
                break;
        }
    }

    private void getMineInfo() {
        // The loading dialog cannot be cancelled, so the response handler dismisses it before
        // either branch.
        showDialog();
        mineManager.getMineInfo(userId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    // Only a successful result replaces bean; on failure the earlier profile stays
                    // and the reason is shown.
                    bean = (MineInfoModel) result.getObject();
                    setData();
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setData() {
        // A gender name of 女 picks the woman placeholder; any other value, null included, picks
        // the man placeholder.
        int defaultHead = "女".equals(bean.getSexName()) ? R.mipmap.default_header_woman : R.mipmap.default_header_man;
        XGlide.init(context).displayCircle(ivHead, bean.getHeadImg(), defaultHead);
        tvNickName.setText(bean.getNickName());
        tvGender.setText(bean.getSexName());
        tvBirthday.setText(bean.getBirthday());
        tvAddress.setText(bean.getHomeAddress());
    }

    private void showHeadDialog() {
        // The first option starts the camera and the second the image picker; each one closes the
        // dialog before launching.
        final ImageSelectDialog dialog = new ImageSelectDialog(context, "拍照", "从相册选择");
        dialog.setRositiveVisibility(false);
        dialog.getAmerac().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // No output file is given, so onActivityResult reads a bitmap from the returned
                // extras.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
        dialog.getAlbum().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        dialog.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showGenderDialog() {
        // Same two-option dialog: the first option sends 男 and the second sends 女 to the server.
        final ImageSelectDialog dialog = new ImageSelectDialog(context, "男", "女");
        dialog.setRositiveVisibility(false);
        dialog.getAmerac().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                editGender("男");
            }
        });
        dialog.getAlbum().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                editGender("女");
            }
        });
        dialog.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showBirthdayDialog() {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so one is added; month index 0 becomes 01, and
                // days are zero-padded, which gives a yyyy-MM-dd string.
                editBirthday(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 修改成功后重新读取个人信息
     */
    private HttpRequestListener editListener = new HttpRequestListener() {
        @Override
        public void onResponse(Result result) {
            // Shared by every edit request. It closes the dialog that the caller or uploadImage
            // opened, and on success it calls getMineInfo, which opens the dialog again.
            dismissDialog();
            if (result.isSuccess()) {
                Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
                getMineInfo();
            } else {
                Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void editGender(String gender) {
        showDialog();
        // bean is set here because the gender row only reacts once a profile has loaded.
        mineManager.editGender(userId, bean.getId(), gender, getTime(), editListener);
    }

    private void editBirthday(String birthday) {
        showDialog();
        mineManager.editBirthday(userId, bean.getId(), birthday, getTime(), editListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For every request code, cancelled picks and results without an intent are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADDRESS:
                showDialog();
                // Sends the address text and coordinates returned by the place screen; missing
                // coordinates default to 0.
                mineManager.editAddress(userId, bean.getId(), data.getStringExtra("userAddress"),
                        data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0), getTime(), editListener);
                break;
            case REQUEST_CAMERA:
                // 相机不指定输出文件时，返回的是缩略图
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The camera and album paths both write head.jpg in the cache directory, replacing
                // any earlier copy.
                File photo = new File(getCacheDir(), "head.jpg");
                try {
                    OutputStream out = new FileOutputStream(photo);
                    // Re-encodes the thumbnail as JPEG at quality 90 before the upload.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    uploadImage(photo);
                } catch (IOException e) {
                    Toast.makeText(context, "读取图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_ALBUM:
                File image = new File(getCacheDir(), "head.jpg");
                try {
                    // Copies the picked image's content stream into the cache file in 8 KB chunks
                    // until read returns -1 at the end of the stream.
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    OutputStream out = new FileOutputStream(image);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();
                    uploadImage(image);
                } catch (IOException e) {
                    Toast.makeText(context, "读取图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传头像，服务器按通用格式返回图片地址（result），再保存为用户头像
     */
    private void uploadImage(File file) {
        // The dialog opened here stays up through both requests. When the upload succeeds,
        // editListener closes it; every failure branch closes it here.
        showDialog();
        mineManager.uploadImage(userId, file, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                if (result.isSuccess()) {
                    try {
                        // The result is a raw JSON string. Only status "1" goes on, passing the
                        // value under result to editHeadImg; otherwise the server's message is
                        // shown.
                        JSONObject object = new JSONObject((String) result.getObject());
                        if ("1".equals(object.getString("status"))) {
                            mineManager.editHeadImg(userId, bean.getId(), object.getString("result"), getTime(), editListener);
                            return;
                        }
                        dismissDialog();
                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        dismissDialog();
                        Toast.makeText(context, "上传头像失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismissDialog();
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
