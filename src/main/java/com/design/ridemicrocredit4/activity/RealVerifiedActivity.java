/*
 * Runs a two-step ID card capture: the card area selects a side, the user takes a photo or picks
 * one from the album, and the image is copied to a uniquely named png, compressed, saved and
 * uploaded by postHead. The upload reply stores an asset id and url for the side named by
 * position, then recognizeIdCard runs OCR on a worker thread and posts a message to UpdateHandler.
 * UpdateHandler fills the result views and sets frontRecognized or backRecognized. The publish
 * button first moves the screen from the front side to the back side, then submits both asset ids
 * and all recognized fields.
 */
package com.design.ridemicrocredit4.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.Manager.TakePhoto;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.ActionSheetHelper;
import com.design.ridemicrocredit4.Views.CommonDialog;
import com.design.ridemicrocredit4.Views.ShareDialog;
import com.design.ridemicrocredit4.config.AppImageLoaderConfig;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.utils.ACache;
import com.design.ridemicrocredit4.utils.BitmapUtils;
import com.design.ridemicrocredit4.utils.FileUtils;
import com.design.ridemicrocredit4.utils.JumpPermissionManagement;
import com.design.ridemicrocredit4.utils.PathManager;
import com.design.ridemicrocredit4.utils.PermissionUtils;
import com.design.ridemicrocredit4.vo.CardDetail;
import com.design.ridemicrocredit4.vo.IdCardVo;
import com.design.ridemicrocredit4.vo.UploadCardVo;
import com.design.ridemicrocredit4.youtu.Youtu;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

import okhttp3.Headers;

public class RealVerifiedActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton back;
    private Button publish;
    private TextView text_tag;
    private ImageView card_ic,icon_tag;
    private LinearLayout card_lyt,result,zheng_result_lyt ,fan_result_lyt;
    /**
     * Camera output file, set when the camera item is chosen in showSelectPhoto;
     * onClipPhotoFinished reads it back, so it must be set before a camera result arrives.
     */
    private File mOutputFile;
    /**
     * The three request codes tell the results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 0;
    private static final int REQUEST_CODE_CLIP_PHOTO = 3;
    private static final int SELECT_PIC = 1;
    /**
     * Asset ids and urls returned by the upload, one pair per side: the ids are sent on submit,
     * and the urls are passed to OCR and shown in card_ic.
     */
    private String front_card = "";
    private String front_url = "";
    private String back_card = "";
    private String back_url = "";
    /**
     * Written only by the card_lyt click and read when the upload reply arrives, so it decides
     * which side that reply belongs to.
     */
    private int position=0;//0 正面  1 反面
    /**
     * Carries OCR results from the worker thread to the main thread: what 0 is the front, 1 the
     * back, 2 a failed recognition.
     */
    protected UpdateHandler handler;
    private TextView name,issuing_authority,validity_period,gender,ethnic,date,address,card_id;
    /**
     * Front-side fields: the OCR thread writes them, and the handler and the submit step read
     * them.
     */
    private CardDetail cardDetail;
    /**
     * Back-side fields from OCR, shown by the handler and sent on submit.
     */
    private String valid_date;
    private ACache aCache;
    private String authority;
    /**
     * Set only in the handler; they decide which side card_lyt selects and whether publish moves
     * on or submits.
     */
    private boolean frontRecognized = false,backRecognized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_verified);
        initCommon();
        initView();
        initListener();
    }
    /**
     * Must run before any click, because the upload, OCR and handler code all use handler and
     * cardDetail.
     */
    private void initCommon() {
        aCache = ACache.get(this);
        handler = new UpdateHandler(this);
        cardDetail=new CardDetail();
    }
    private void initView() {
        back=(ImageButton)findViewById(R.id.back);
        card_ic=(ImageView)findViewById(R.id.card_ic);
        card_lyt=(LinearLayout)findViewById(R.id.card_lyt);
        publish=(Button)findViewById(R.id.publish);
        result=(LinearLayout)findViewById(R.id.result);
        text_tag=(TextView)findViewById(R.id.text_tag);
        icon_tag=(ImageView)findViewById(R.id.icon_tag);
        zheng_result_lyt=(LinearLayout)findViewById(R.id.zheng_result_lyt);
        fan_result_lyt=(LinearLayout)findViewById(R.id.fan_result_lyt);
        name=(TextView)findViewById(R.id.name);
        issuing_authority=(TextView)findViewById(R.id.issuing_authority);
        validity_period=(TextView)findViewById(R.id.validity_period);
        gender=(TextView)findViewById(R.id.gender);
        ethnic=(TextView)findViewById(R.id.ethnic);
        date=(TextView)findViewById(R.id.date);
        address=(TextView)findViewById(R.id.address);
        card_id=(TextView)findViewById(R.id.card_id);
        TextView appCommonTitle_tv = (TextView) findViewById(R.id.title);
        appCommonTitle_tv.setText(getString(R.string.name_verified));
    }
    private void initListener() {
        back.setOnClickListener(this);
        publish.setOnClickListener(this);
        card_lyt.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning on cancel before the switch means a cancelled pick never reaches
        // data.getData() with a null Intent.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case SELECT_PIC:
                // The album file is copied first, so compressing and saving overwrite the copy and
                // not the user's own image.
                Uri uri = data.getData();
                String originalFile = FileUtils.getImageAbsolutePath(this, uri);

                File sourceFile = new File(originalFile);
                // A random UUID with its hyphens removed gives 32 hex characters plus ".png", so
                // each attempt writes its own file.
                String currentFullPath = UUID.randomUUID().toString().replace("-", "") + ".png";
                File tempBreviaryFile = new File(PathManager.getInstance(this).getPath(this), currentFullPath);
                FileUtils.copyfile(sourceFile, tempBreviaryFile, true);

                // 检验并压缩
                Bitmap compressedBitmap = BitmapUtils.compressFileToBitmap(tempBreviaryFile.getAbsolutePath(),
                        800f, 800f);
                // A null bitmap means the copied file could not be decoded, so nothing is
                // uploaded.
                if (compressedBitmap != null) {
                    // savePic writes the compressed bitmap back into the temp file, so the upload
                    // sends the compressed image.
                    String pathBreviary = TakePhoto.savePic(compressedBitmap, tempBreviaryFile);
                    // 通知系统刷新图库
                    MediaScannerConnection.scanFile(this, new String[]{pathBreviary}, null, null);
                    postHead(tempBreviaryFile);
                }else {
                    showCustomToast("您选择的图片不存在");
                }
                break;
            case REQUEST_CODE_CLIP_PHOTO:
                onClipPhotoFinished(resultCode);
                break;
            // A camera result goes straight to onClipPhotoFinished, which reads mOutputFile where
            // the camera wrote the photo.
            case REQUEST_CODE_TAKE_PHOTO:
                onClipPhotoFinished(resultCode);
                break;
        }
    }
    /**
     * On RESULT_OK it starts a crop of mOutputFile; a result code other than OK or cancel shows a
     * failure toast.
     */
    private void onTakePhotoFinished(int resultCode) {
        switch (resultCode) {
            case RESULT_OK:
                // 拍照完成，启动裁剪
                clipPhoto(Uri.fromFile(mOutputFile));
                break;
            case RESULT_CANCELED:
                break;
            default:
                showCustomToast("上传失败");
                break;
        }
    }
    /**
     * Asks a system crop activity for a 250 by 350 output written beside mOutputFile with a "tmp"
     * suffix; its result returns under REQUEST_CODE_CLIP_PHOTO.
     */
    private void clipPhoto(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 350);
        intent.putExtra("output", Uri.fromFile(new File(mOutputFile.getAbsoluteFile() + "tmp")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.WEBP.toString());
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CLIP_PHOTO);
    }
    /**
     * RESULT_OK goes on, cancel returns, and any other code shows a toast and then still falls
     * through to the processing below.
     */
    private void onClipPhotoFinished(int resultCode) {
        switch (resultCode) {
            case RESULT_OK:
                break;
            case RESULT_CANCELED:
                return;
            default:
                showCustomToast("上传图片失败");
                break;
        }
        // Without an SD card nothing is processed and no message is shown.
        if (TakePhoto.hasSdcard()) {
            // Reads the camera output at mOutputFile itself, then repeats the album path: copy to
            // a random png, compress within 800 by 800, save, scan, upload.
            File tempFullFile = new File(mOutputFile.getAbsoluteFile() + "");
            String currentBreviaryPath = UUID.randomUUID().toString().replace("-", "") + ".png";
            File tempBreviaryFile = new File(PathManager.getInstance(this).getPath(this), currentBreviaryPath);
            FileUtils.copyfile(tempFullFile, tempBreviaryFile, true);
            // 检验并压缩
            Bitmap compressedBitmap = BitmapUtils.compressFileToBitmap(tempBreviaryFile.getAbsolutePath(),
                    800f, 800f);
            if (compressedBitmap == null) {
                showCustomToast("您选择的图片不存在");
                return;
            }
            String pathBreviary = TakePhoto.savePic(compressedBitmap, tempBreviaryFile);
            // 通知系统刷新图库
            MediaScannerConnection.scanFile(this, new String[]{pathBreviary}, null, null);
            postHead(tempBreviaryFile);
        }
    }
    /**
     * A null file does nothing; otherwise the loading dialog stays up until the OCR thread
     * dismisses it or a failure path runs.
     */
    private void postHead(File tempBreviaryFile) {
        if (tempBreviaryFile != null) {
            showLoadingDialog("正在识别...");
            UploadCardVo uploadCardVo = new UploadCardVo();
            uploadCardVo.setFile(tempBreviaryFile);
            Params params = new Params();
            params.setUrl(Constant.upload);
            params.setReqBean(uploadCardVo);
            params.setContext(this);
            params.setMethod(Method.POST);

            BaseRequest baseRequest = new BaseRequest(params, new HttpCallBack(this) {
                @Override
                protected void onSuccess(Headers headers, JSONObject response, int id) {
                    super.onSuccess(headers, response, id);
                    // Only code "2000" counts as success; for example, with position 1 the reply
                    // fills back_card and back_url and starts OCR with type 1.
                    if(response.getString("code").equals("2000"))
                    {
                        JSONObject data=response.getJSONObject("data");
                        if(position==0)
                        {
                            front_card=data.getString("asset_id");
                            front_url=data.getString("url");
                            recognizeIdCard(front_url,0);

                        }else {
                            back_card=data.getString("asset_id");
                            back_url=data.getString("url");
                            recognizeIdCard(back_url,1);
                        }
                    }
                }
                @Override
                public void onFailure(int statusCode, String msg,int id) {
                    super.onFailure(statusCode, msg,id);
                    showCustomToast(msg);
                }

            });
            baseRequest.startRequest();

        }
    }
    /**
     * OCR is a network call, so it runs on a new thread; type uses the same 0/1 meaning as
     * position and becomes the message code sent to handler.
     */
    private void recognizeIdCard(final String url, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Youtu faceYoutu = new Youtu("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY", "http://api.youtu.qq.com/youtu/");
                    // 检测
                    org.json.JSONObject response = faceYoutu.IdcardOcrUrl(url, type);
                    // errorcode 0 is success; a missing key also reads as 0, because optInt
                    // returns 0 by default.
                    if(response.optInt("errorcode")==0)
                    {
                        dismissLoadingDialog();
                        if(type==0)
                        {
                            // optString returns an empty string for a missing key, so absent
                            // fields show and are submitted as empty text, not null.
                            cardDetail.setName(response.optString("name"));
                            cardDetail.setAddress(response.optString("address"));
                            cardDetail.setCard_id(response.optString("id"));
                            cardDetail.setDate(response.optString("birth"));
                            cardDetail.setEthnic(response.optString("nation"));
                            cardDetail.setGender(response.optString("sex"));
                        }else {
                            valid_date=response.optString("valid_date");
                            authority=response.optString("authority");
                        }
                        // 数据就绪后再通知界面刷新
                        handler.sendEmptyMessage(type);
                    }else {
                        dismissLoadingDialog();
                        showCustomToast("识别失败，请上传正确的身份证");
                        // Hides the result panel; the flags stay unchanged, so the same side is
                        // selected again on the next tap.
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    // An exception sends no message, so the views and flags keep their earlier
                    // state.
                    showCustomToast("识别失败，请重试");
                }
            }
        }).start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish:
                // The first press after the front is recognized only switches the screen to the
                // back-side prompt; position becomes 1 on the next card_lyt tap, because
                // frontRecognized is now true.
                if(position==0&&frontRecognized)
                {
                    result.setVisibility(View.INVISIBLE);
                    card_lyt.setVisibility(View.VISIBLE);
                    card_ic.setVisibility(View.GONE);
                    text_tag.setText(getString(R.string.card_tips2));
                    icon_tag.setBackgroundResource(R.mipmap.fan_icon);
                    publish.setBackgroundResource(R.drawable.publish_button);
                    publish.setText("提交");

                }else {
                    // Submits only once the back is recognized; for example, pressing before the
                    // front is recognized reaches here with backRecognized false and does nothing.
                    if(backRecognized)
                    {
                        showLoadingDialog("");
                        // Combines both asset ids with the front fields from cardDetail and the
                        // back fields authority and valid_date.
                        IdCardVo idCardVo=new IdCardVo();
                        idCardVo.setFront(front_card);
                        idCardVo.setBack(back_card);
                        idCardVo.setName(cardDetail.getName());
                        idCardVo.setSex(cardDetail.getGender());
                        idCardVo.setNationality(cardDetail.getEthnic());
                        idCardVo.setBirth(cardDetail.getDate());
                        idCardVo.setAddress(cardDetail.getAddress());
                        idCardVo.setNum(cardDetail.getCard_id());
                        idCardVo.setIssue(authority);
                        idCardVo.setValidity(valid_date);
                        Params params = new Params();
                        params.setUrl(Constant.idCard);
                        params.setReqBean(idCardVo);
                        params.setContext(this);
                        params.setMethod(Method.POST);
                        BaseRequest baseRequest = new BaseRequest(params, new HttpCallBack(this) {
                            @Override
                            protected void onSuccess(Headers headers, JSONObject response, int id) {
                                super.onSuccess(headers, response, id);
                                // The server message is shown whatever the code; only "2000" opens
                                // BasicCertificationAct1 and closes this screen.
                                showCustomToast(response.getString("msg"));
                                dismissLoadingDialog();
                                if(response.getString("code").equals("2000"))
                                {
                                   startActivity(new Intent(RealVerifiedActivity.this,BasicCertificationAct1.class));
                                   finish();
                                }

                            }
                            @Override
                            public void onFailure(int statusCode, String msg,int id) {
                                super.onFailure(statusCode, msg,id);
                                dismissLoadingDialog();
                                showCustomToast(msg);
                            }

                        });
                        baseRequest.startRequest();
                    }

                }
                break;
            case R.id.card_lyt:
                // Selects the front until it is recognized, then the back; once both are
                // recognized, taps are ignored.
                if(!frontRecognized)
                {
                    position=0;
                }else {
                    if(!backRecognized)
                        position=1;
                    else
                        return;
                }

                // On API 23 and up, with camera permission missing, the picker is not shown here;
                // onRequestPermissionsResult opens it once every permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.checkCameraPermission(this)) {
                    return;
                }
                showSelectPhoto();
                break;
            case R.id.back:
                showLeaveDialog();
                break;
            default:
                break;
        }
    }
    /**
     * Created in onCreate, so it is tied to the main looper and its view updates run on the UI
     * thread.
     */
    protected class UpdateHandler extends Handler {
        private WeakReference<RealVerifiedActivity> activityRef;

        UpdateHandler(RealVerifiedActivity activity) {
            activityRef = new WeakReference<RealVerifiedActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are ignored once the weakly held activity has been collected.
            if (activityRef.get() != null) {
                switch(msg.what){

                    // Shows the uploaded front image, with sm_pic1 as placeholder, fills the front
                    // panel and marks the front done, which changes what the next publish and
                    // card_lyt clicks do.
                    case 0:
                        card_ic.setVisibility(View.VISIBLE);
                        BitmapUtils.displayImage(RealVerifiedActivity.this, front_url, card_ic, R.mipmap.sm_pic1);
                        result.setVisibility(View.VISIBLE);
                        zheng_result_lyt.setVisibility(View.VISIBLE);
                        fan_result_lyt.setVisibility(View.GONE);
                        name.setText(cardDetail.getName());
                        gender.setText(cardDetail.getGender());
                        ethnic.setText(cardDetail.getEthnic());
                        date.setText(cardDetail.getDate());
                        address.setText(cardDetail.getAddress());
                        card_id.setText(cardDetail.getCard_id());
                        publish.setBackgroundResource(R.drawable.login_button);
                        publish.setTextColor(Color.parseColor("#FFFFFF"));
                        frontRecognized=true;
                        break;
                    // Same for the back: shows the back image and back panel and marks the back
                    // done, which allows the submit.
                    case 1:
                        card_ic.setVisibility(View.VISIBLE);
                        BitmapUtils.displayImage(RealVerifiedActivity.this, back_url, card_ic, R.mipmap.sm_pic2);
                        result.setVisibility(View.VISIBLE);
                        issuing_authority.setText(authority);
                        validity_period.setText(valid_date);
                        zheng_result_lyt.setVisibility(View.GONE);
                        fan_result_lyt.setVisibility(View.VISIBLE);
                        publish.setBackgroundResource(R.drawable.login_button);
                        backRecognized=true;
                        break;

                    case 2:
                        result.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Shows the image at url full size in a ShareDialog with the DialogShake window animation;
     * nothing is shown if the content view is null.
     */
    private void showBigPicDialog(String url) {
        View view = builderDialogContentView(url);
        if (view != null) {
            ShareDialog.Builder mDialogBuilder = new ShareDialog.Builder(this);
            mDialogBuilder.setContentView(view).create();
            Window window = mDialogBuilder.getDialog().getWindow();
            if (window != null)
                window.setWindowAnimations(R.style.DialogShake);
            mDialogBuilder.getDialog().show();
        }
    }
    private View builderDialogContentView(String url) {
        View view = View.inflate(this, R.layout.dialog_big_show, null);
        ImageView big_image = (ImageView) view.findViewById(R.id.iv_fragment_new_sercenter_pic_big_show);
        ImageLoader.getInstance().displayImage(url, big_image, AppImageLoaderConfig.getCommonDisplayImageOptions(R.mipmap.voice_more_default));
        return view;
    }
    private Dialog selectPhotoDialog;
    /**
     * The action sheet is built on first use and reused after that.
     */
    private void showSelectPhoto() {
        if (selectPhotoDialog == null) {
            selectPhotoDialog = ActionSheetHelper.createTwoChoiceAlert(this, getString(R.string.choice_icon),
                    getString(R.string.take_pictures), getString(R.string.album), new ActionSheetHelper.DialogOnItemClickListener() {
                        @Override
                        public void onItemClickListener(View v, int position) {
                            switch (position) {
                                case 0:
                                    // 拍摄图片
                                    mOutputFile = new File(TakePhoto.getPath() + aCache.getAsString("phone") + ".jpg");
                                    Uri uri = Uri.fromFile(mOutputFile);
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                                    break;
                                case 1:
                                    // 从相册选取
                                    Intent albumIntent = new Intent();
                                    albumIntent.setAction(Intent.ACTION_PICK);
                                    albumIntent.setType("image/*");
                                    startActivityForResult(albumIntent, SELECT_PIC);
                                    break;
                            }
                        }
                    }
            );
        }
        selectPhotoDialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE:
                // Every grant must be PERMISSION_GRANTED; an empty grantResults array leaves
                // isAllGranted true.
                boolean isAllGranted = true;
                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                    }
                }
                if (isAllGranted) {
                    // 如果所有的权限都授予了, 执行操作
                    showSelectPhoto();
                } else {
                    // 弹出对话框告诉用户需要权限的原因, 并引导用户去应用权限管理中手动打开权限按钮
                    new CommonDialog.Builder(this).setMessage("需要开启权限后才能使用").setPositiveButton("去设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // On denial, the positive button opens the system settings for
                                    // this app through JumpPermissionManagement.
                                    JumpPermissionManagement.GoToSetting(RealVerifiedActivity.this); }}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,grantResults);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        showLeaveDialog();
    }
    private void showLeaveDialog() {
        new CommonDialog.Builder(this).setMessage(getString(R.string.leave_message)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    /**
     * Only this request code is handled in onRequestPermissionsResult; any other code goes to the
     * superclass.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 10001;

}
