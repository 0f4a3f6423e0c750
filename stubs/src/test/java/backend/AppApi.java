// Backend stand-in module: app-wide endpoints (APP_STATUS, update), the H5 pages under h5/ and the
// banner's default image h5/banner.png (a plain grey PNG).
package backend;

import static backend.BackendServer.ok;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.config.Constant;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class AppApi implements BackendServer.Module {

    /** whether the app shows its loan screens (data.app_is_show of APP_STATUS) */
    public volatile boolean appIsShow = true;
    /** the newest version's record (vo.Version keys); "1.0" is the app's own versionName */
    public volatile JSONObject latest = new JSONObject()
            .fluentPut("version", "1.0")
            .fluentPut("type", 0)
            .fluentPut("notice", "修复已知问题")
            .fluentPut("url", Constant.HOST + "h5/download");

    @Override
    public void register(BackendServer server) {
        server.route(Constant.APP_STATUS, req -> ok(new JSONObject().fluentPut("app_is_show", appIsShow)));
        server.route(Constant.update, req -> {
            JSONObject newest = latest;
            return isOlder(req.param("app_version"), newest.getString("version")) ? ok(newest) : ok();
        });
        server.route(Constant.HOST + "h5/", req ->
                "<html><head><meta charset=\"utf-8\"></head><body><h3>" + req.rest + "</h3></body></html>");
        server.route(Constant.HOST + "h5/banner.png", req -> {
            BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(Color.LIGHT_GRAY);
            graphics.fillRect(0, 0, 64, 24);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });
    }

    /** Compares dotted versions number by number; what is missing or not a number counts as 0. */
    static boolean isOlder(String version, String than) {
        String[] a = String.valueOf(version).split("\\.");
        String[] b = String.valueOf(than).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
