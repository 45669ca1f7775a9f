/*
 * Lets the user view their account details and change a profile picture by taking a photo or
 * picking one from the gallery, then cropping it. Tapping the picture row opens a bottom popup.
 * Its two rows start either the camera (request code 2, after a camera permission request when
 * needed) or the gallery picker (code 1). Both results feed cropPhoto, whose code 3 result carries
 * the cropped bitmap. That bitmap is written to the bsyHead folder on external storage and shown
 * at once, and init reads the same file back on later starts. The account name and a masked mobile
 * number come from the first_start_config preferences.
 */
package com.jalvavan.abilly.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UseActivity extends BaseActivity {

    private ImageView ivHead;
    private Bitmap head;
    /**
     * Folder for the saved cropped picture. init reads and setPicToView writes path + "head.jpg",
     * which is a different file from the raw camera output at the storage root.
     */
    private String path = Environment.getExternalStorageDirectory() + "/bsyHead/";
    /**
     * Request code for the runtime permission request made from the popup;
     * onRequestPermissionsResult matches on it. It is separate from the activity-result codes,
     * though it shares the value 1 with the gallery pick.
     */
    private final int CAMERA_REQUESTCODE = 1;
    private TextView account_tv;
    private TextView phonenum_tv;
    private TextView perfect_tv;
    private ImageView perfect_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.acitvity_use);
        init();
    }

    @Override
    public boolean handleMessage(Message msg) {

        super.handleMessage(msg);
        // No message types are handled here; every message goes only to the base class, and false
        // is returned.
        switch (msg.what) {
            default:
                break;
        }
        return false;
    }

    @Override
    public void init() {
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.use_head_rl).setOnClickListener(this);
        findViewById(R.id.use_identity_rl).setOnClickListener(this);
        ivHead = (ImageView) findViewById(R.id.use_head_iv);
        // Returns null when no picture has been saved yet or the file can't be read, leaving
        // ivHead as the layout set it.
        Bitmap bt = BitmapFactory.decodeFile(path + "head.jpg");
        if (bt != null) {
            @SuppressWarnings("deprecation")
            Drawable drawable = new BitmapDrawable(bt);
            ivHead.setImageDrawable(drawable);
        }
        account_tv = (TextView) findViewById(R.id.account);

        SharedPreferences shared = getSharedPreferences("first_start_config", MODE_PRIVATE);
        String accountStr = shared.getString("account", "");
        // An empty stored account leaves the layout's text unchanged.
        if (accountStr != null && !accountStr.equals("")) {
            account_tv.setText(accountStr);
        }

        phonenum_tv = (TextView) findViewById(R.id.phonenum);
        // The code keeps the first three characters and everything from the eighth on, masking
        // characters 4 to 7: 13812345678 becomes 138****5678. The string needs at least seven
        // characters or substring throws. The default is already masked and comes out unchanged.
        String mobile = shared.getString("mobile", "138****0000");
        if (mobile != null) {
            phonenum_tv.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
        }


        perfect_iv = (ImageView) findViewById(R.id.use_identity_perfect_iv);
        perfect_tv = (TextView) findViewById(R.id.use_identity_perfect_tv);


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the code 1 permission request returns with the camera granted, this opens the
        // camera in the same way as the popup's photo option.
        if (requestCode == CAMERA_REQUESTCODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //调用相机
            Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera writes its full image to head.jpg at the storage root, which
            // onActivityResult code 2 reads back for cropping.
            intent2.putExtra("output", (Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg"))));
            startActivityForResult(intent2, 2);// 采用ForResult打开
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are acted on only when the base class's isClickable allows it.
        if (isClickable()) {
            switch (v.getId()) {
                case R.id.left:
                    this.finish();
                    break;
                case R.id.use_head_rl:
                    showPop();
                    break;
                // The identity row is registered for clicks but has no action.
                case R.id.use_identity_rl:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 1 (gallery) and 2 (camera) both lead to cropPhoto, and code 3 is the crop result.
        // A cancelled pick or photo ends the chain, since only RESULT_OK continues.
        switch (requestCode) {
            case 1:
                if (resultCode == UseActivity.this.RESULT_OK) {
                    // The gallery result carries the chosen image's URI as its data.
                    cropPhoto(data.getData());// 裁剪图片
                }
                break;
            case 2:
                if (resultCode == UseActivity.this.RESULT_OK) {
                    //拿到的是相机中的head.jpg图片
                    File temp = new File(
                            Environment.getExternalStorageDirectory() + "/head.jpg");
                    cropPhoto(Uri.fromFile(temp));// 裁剪图片
                }
                break;
            case 3:
                // Case 3 checks only that a result intent exists, not RESULT_OK, and a missing
                // "data" bitmap is skipped.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    head = (Bitmap) extras.getParcelable("data");
                    if (head != null) {

                        // The picture is saved before it is shown, so init finds the same picture
                        // on the next start.
                        setPicToView(head);// 保存在SD卡中
                        ivHead.setImageBitmap(head);// 用ImageView显示出来
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 调用系统的剪切方法。
    public void cropPhoto(Uri uri) {

        // Asks the system crop action for a square 150 by 150 crop of the given image. With
        // return-data set, the bitmap comes back inline in the result's "data" extra under request
        // code 3, which onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");


        intent.setDataAndType(uri, "image/*");
        //以下是裁剪图片的宽高尺寸
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private void setPicToView(Bitmap mBitmap) {
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written, though onActivityResult still shows
        // the bitmap.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        FileOutputStream out = null;
        File file = new File(path);
        // The result of mkdirs is not checked, so a folder that can't be created shows up as the
        // FileNotFoundException below.
        file.mkdirs();// 创建文件夹
        String fileName = path + "head.jpg";// 图片名字
        try {
            out = new FileOutputStream(fileName);

            // Written at quality 100, replacing any earlier head.jpg.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally also covers a compress that throws; out stays null only when
            // opening the file failed.
            if (out != null) {
                try {
                    // 关闭流
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void showPop() {
        MyPopupWindow mPop = new MyPopupWindow(this);
        // Anchored to the activity's root view R.id.use, the popup appears at the bottom across
        // the full width.
        mPop.showAtLocation((View) findViewById(R.id.use), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Bottom sheet listing the two picture sources. Each row's click starts the matching intent on
     * the outer activity and then dismisses the popup.
     */
    class MyPopupWindow extends PopupWindow {

        private View mMenuView;
        private LinearLayout pop_condit_ll;
        private Button btn_cancel;
        private TextView tv_title;
        private String[] titles = {"拍一张照片", "从相册选一张"};

        public MyPopupWindow(Context context) {
            super(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_condition, null);
            tv_title = (TextView) mMenuView.findViewById(R.id.pop_condit_title_tv);
            tv_title.setText("请选择头像");
            pop_condit_ll = (LinearLayout) mMenuView.findViewById(R.id.pop_condit_ll);
            btn_cancel = (Button) mMenuView.findViewById(R.id.pop_cancel_btn);
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                }
            });
            this.setContentView(mMenuView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);

            this.setAnimationStyle(R.style.AnimBottom);
            // Translucent black backdrop (alpha 0xb0) drawn behind the sheet.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            this.setBackgroundDrawable(dw);
            mMenuView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    // A touch released above the top of pop_layout, that is on the backdrop,
                    // dismisses the popup. Every touch is consumed because true is returned.
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
            // The row index doubles as the action flag: 0 is the camera title and 1 the gallery
            // title.
            for (int i = 0; i < titles.length; i++) {
                addConditionView(i, titles[i]);
            }

        }


        private void addConditionView(final int flag, String title) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View detailLayout = inflater.inflate(R.layout.linearlayout_popcondit, null);
            TextView title_tv = (TextView) detailLayout.findViewById(R.id.popcondit_tv);
            title_tv.setText(title);
            detailLayout.setTag(title);
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (flag) {
                        case 0:
                            // Below Android M, or with CAMERA already granted, the camera starts
                            // directly. Otherwise it starts from onRequestPermissionsResult once
                            // the user grants the permission.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(UseActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(UseActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUESTCODE);
                            } else {
                                //调用相机
                                Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                                intent2.putExtra("output", (Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg"))));
                                startActivityForResult(intent2, 2);// 采用ForResult打开
                            }
                            break;
                        case 1:
                            Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                            intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent1, 1);

                            break;
                    }
                    // The popup closes after every row click, including while the permission
                    // dialog is still pending.
                    dismiss();
                }
            });
            pop_condit_ll.addView(detailLayout);
        }


    }

}
