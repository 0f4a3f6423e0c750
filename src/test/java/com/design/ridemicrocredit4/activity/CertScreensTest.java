package com.design.ridemicrocredit4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.design.ridemicrocredit4.AppRun;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.CertApi;

@RunWith(RobolectricTestRunner.class)
public class CertScreensTest {

    private static BackendServer server;
    private static final AtomicInteger phones = new AtomicInteger();
    private BackendServer.User user;
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer().start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void login() {
        user = AppRun.login(RuntimeEnvironment.getApplication(), server, String.format("1380000%04d", phones.incrementAndGet()));
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getMsg());
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.content)).getText().toString();
    }

    static void awaitToast(String text) throws InterruptedException {
        AppRun.await(() -> text.equals(toast()));
        ShadowToast.reset();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bankCardChecksTheNumberThenBindsWithTheSmsCode() throws Exception {
        user.data.put("is_id_card_auth", 2);
        user.data.put("user_name", "张三");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BondCardActivity.class).putExtra("tag", "1").putExtra("tag2", "10");
        BondCardActivity card = Robolectric.buildActivity(BondCardActivity.class, intent).setup().get();
        AppRun.await(() -> "张三".equals(text(card, R.id.name)));
        card.findViewById(R.id.sure).performClick();
        awaitToast("请先选择开户行");
        // the bank picked by hand, a card number with a wrong checksum
        card.findViewById(R.id.choice_card).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        ChoiceCardActivity choice = Robolectric.buildActivity(ChoiceCardActivity.class, pick.intent).setup().get();
        shadowOf((ListView) choice.findViewById(R.id.listView)).performItemClick(0);
        shadowOf(card).receiveResult(pick.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("工商银行", text(card, R.id.choice_card));
        card.findViewById(R.id.sure).performClick();
        awaitToast("请先输入银行卡号");
        ((TextView) card.findViewById(R.id.edit_card)).setText("6222021234567890");
        card.findViewById(R.id.send_code).performClick();
        awaitToast("银行卡号有误,请核对");
        // a right number: the lookup names its bank, the SMS code binds it
        ((TextView) card.findViewById(R.id.choice_card)).setText("");
        ((TextView) card.findViewById(R.id.edit_card)).setText("6222021234567894");
        AppRun.await(() -> "工商银行".equals(text(card, R.id.choice_card)));
        card.findViewById(R.id.send_code).performClick();
        CertApi cert = server.module(CertApi.class);
        AppRun.await(() -> cert.sms.containsKey(user.phone));
        Matcher code = Pattern.compile("\\d{6}").matcher(cert.sms.get(user.phone));
        assertTrue(code.find());
        ((TextView) card.findViewById(R.id.edit_code)).setText(code.group());
        EventBus.getDefault().register(this);
        try {
            card.findViewById(R.id.sure).performClick();
            AppRun.await(card::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[gocontacts]", events.toString());
        assertEquals(Boolean.TRUE, user.data.get("is_bind_bank_card"));
    }

    /** A PNG whose pixels carry the card's text, as the OCR stand-in reads it. */
    static Uri card(String text) throws Exception {
        byte[] bytes = (text + "\0").getBytes(StandardCharsets.UTF_8);
        BufferedImage image = new BufferedImage(bytes.length / 3 + 1, 1, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < bytes.length; i++) {
            int x = i / 3;
            image.setRGB(x, 0, image.getRGB(x, 0) | (bytes[i] & 0xFF) << (16 - 8 * (i % 3)));
        }
        File file = File.createTempFile("card", ".png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    static void pickImage(RealVerifiedActivity activity, Uri image) {
        activity.findViewById(R.id.card_lyt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_item1).performClick();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    @Test
    public void idCardIsReadFromItsPhotosAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RealVerifiedActivity real = Robolectric.buildActivity(RealVerifiedActivity.class).setup().get();
        pickImage(real, card("name=张三\nsex=男\nnation=汉\nbirth=1949-12-31\naddress=北京市朝阳区\nid=11010519491231002X"));
        AppRun.await(() -> "11010519491231002X".equals(text(real, R.id.card_id)));
        assertEquals("张三", text(real, R.id.name));
        real.findViewById(R.id.publish).performClick();
        pickImage(real, card("authority=北京市公安局朝阳分局\nvalid_date=2010.01.01-2030.01.01"));
        AppRun.await(() -> "北京市公安局朝阳分局".equals(text(real, R.id.issuing_authority)));
        real.findViewById(R.id.publish).performClick();
        awaitToast("实名认证成功");
        assertEquals(BasicCertificationAct1.class.getName(), shadowOf(real).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, user.data.getIntValue("is_id_card_auth"));
        RealVerifiedSuccessActivity done = Robolectric.buildActivity(RealVerifiedSuccessActivity.class).setup().get();
        assertEquals("身份认证", text(done, R.id.title));
    }

    @Test
    public void alipayShowsTheQrAndWantsTheAgreement() throws Exception {
        AlipayAuthorizedActivity alipay = Robolectric.buildActivity(AlipayAuthorizedActivity.class).setup().get();
        AppRun.await(() -> ((ImageView) alipay.findViewById(R.id.qr_code_img)).getDrawable() != null);
        assertNotNull(user.data.getJSONObject("alipay_qr"));
        alipay.findViewById(R.id.authorized_btn).performClick();
        awaitToast("请先勾选并阅读服务授权协议");
        alipay.findViewById(R.id.checkBox).performClick();
        alipay.findViewById(R.id.authorized_btn).performClick();
        assertEquals("alipayqr", shadowOf(alipay).getNextStartedActivity().getData().getScheme());
    }

    /** The phone's contacts: a picked row by its id, or all of them. */
    public static class PhoneBook extends ContentProvider {
        static final String[][] ROWS = {{"李四", "139 1111 2222"}, {"王五", "13933334444"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.length; i++) {
                if (uri.equals(Phone.CONTENT_URI) || ContentUris.parseId(uri) == i) {
                    cursor.addRow(ROWS[i]);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void pickContact(ChoseContactsActivity activity, int button, int row) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, row)));
    }

    @Test
    public void twoContactsFromThePhoneAreSentAndTheTabHearsIt() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ChoseContactsActivity contacts = Robolectric.buildActivity(ChoseContactsActivity.class).setup().get();
        pickContact(contacts, R.id.pick_first, 0);
        pickContact(contacts, R.id.pick_second, 1);
        ((Spinner) contacts.findViewById(R.id.first_relation)).setSelection(1);
        EventBus.getDefault().register(this);
        try {
            String token = (String) CUtils.getValueForXML(contacts, SharedAppXml.Type.TOKEN);
            CUtils.setValueToXML(contacts, "access_token", "expired");
            contacts.findViewById(R.id.btn_ok).performClick();
            AppRun.await(() -> events.contains("error"));
            CUtils.setValueToXML(contacts, "access_token", token);
            contacts.findViewById(R.id.btn_ok).performClick();
            AppRun.await(contacts::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[error, update]", events.toString());
        assertEquals("李四 父母 13911112222", user.data.getString("first_contact") + " "
                + user.data.getString("first_relation") + " " + user.data.getString("first_mobile"));
        assertEquals(2, user.data.getIntValue("is_basic_auth"));
    }
}
