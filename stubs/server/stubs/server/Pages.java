package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the backend stand-in (see BackendServer): the web pages the app opens in its web view or shares
 * (house facilities, public area, building environment, surroundings, house share page, allowance share
 * page, contract), written from the house and order data, and the placeholder pictures served for every
 * image URL the stand-in hands out (one solid colour per path).
 */
final class Pages {
    private static final int[] COLOURS = {0x8FA9C4, 0xB5C99A, 0xE3B778, 0xC98F8F, 0x9FC5C0, 0xB9A3CF};

    private Pages() {
    }

    /** The page /app/user/{name}?id=..., or null if there is no such page. */
    static String page(BackendServer s, String name, String id) {
        if ("shareDetail".equals(name)) {
            return html("领取" + s.subsidy() + "元租房补贴", "<p>在月租客线上签约租房，可领取" + s.subsidy()
                    + "元租房补贴，用于抵扣房租。</p><p>打开月租客，在“领房补”中输入手机号即可领取。</p>");
        }
        if ("contractDetail".equals(name)) {
            return contract(s, id);
        }
        JSONObject h = s.house(id);
        if (h == null) {
            return null;
        }
        JSONObject b = s.building(h);
        StringBuilder body = new StringBuilder();
        switch (name) {
            case "facilitiyDetail":
                body.append("<p>").append(h.getString("facilities")).append("</p>");
                for (Object o : h.getJSONArray("rooms")) {
                    JSONObject r = (JSONObject) o;
                    body.append("<h4>").append(r.getString("title")).append("室（").append(s.attrTitle(r.getString("choice")))
                            .append("）</h4><p>").append(r.getString("area")).append("㎡，").append(s.attrTitle(r.getString("air")))
                            .append(titles(s, r.getJSONArray("tags"), "，")).append("</p>");
                }
                return html("每个房间", body.toString());
            case "areaDetail":
                body.append("<p>户型：").append(s.attrTitle(h.getString("room"))).append("，").append(h.getString("area"))
                        .append("㎡，").append(s.attrTitle(h.getString("decorate"))).append("，").append(s.attrTitle(h.getString("orientation")))
                        .append("</p><p>楼层：").append(h.getString("floorNum")).append("/").append(h.getString("floorTotalNum"))
                        .append("</p><p>公共设施：").append(h.getString("facilities")).append("</p><p>分摊费用包含")
                        .append(titles(s, h.getJSONArray("contain"), "、")).append("</p>");
                return html("公共区域", body.toString());
            case "blockEnDetail":
                body.append("<h4>").append(b.getString("title")).append("</h4><p>").append(b.getString("address")).append("</p><p>")
                        .append(b.getString("description")).append("</p>").append(images(b.getJSONArray("img")));
                return html("楼栋环境", body.toString());
            case "aroundDetail":
                body.append("<p>").append(b.getString("traffic")).append("</p><p>地铁：").append(b.getString("lineName")).append(" ")
                        .append(b.getString("siteName")).append("</p>").append(images(b.getJSONArray("aroundImg")));
                return html("周边交通", body.toString());
            case "houseDetail":
                body.append("<p>").append(b.getString("address")).append("</p><p>").append(s.attrTitle(h.getString("room")))
                        .append("，").append(h.getString("area")).append("㎡</p><ul>");
                for (Object o : h.getJSONArray("rooms")) {
                    JSONObject r = (JSONObject) o;
                    int price = BackendServer.num(r.getString("price"), 0);
                    body.append("<li>").append(r.getString("title")).append("室 ").append(price).append("元/月，线上签约")
                            .append(price - 50).append("元/月").append("1".equals(r.getString("isrent")) ? "（已出租）" : "").append("</li>");
                }
                body.append("</ul>").append(images(h.getJSONArray("img")));
                return html(b.getString("title") + " " + h.getString("houseNum"), body.toString());
            default:
                return null;
        }
    }

    private static String contract(BackendServer s, String id) {
        JSONObject o = s.order(id);
        if (o == null) {
            return null;
        }
        JSONObject m = s.memberById(s.rawOrder(id).getString("memberID"));
        return html("房屋租赁合同", "<p>甲方（出租方）：" + o.getString("landlordName") + "</p><p>乙方（承租方）：" + m.getString("name")
                + "，身份证号 " + m.getString("identify") + "，电话 " + m.getString("mobile") + "</p><p>房屋：" + o.getString("address")
                + " " + o.getString("blockName") + o.getString("houseNum") + " " + o.getString("roomName") + "室</p><p>租期："
                + o.getString("starttime") + " 至 " + o.getString("endtime") + "（" + o.getString("month") + "个月）</p><p>月租金："
                + o.getString("rentMoney") + "元，押金：" + o.getString("pledgeMoney") + "元，付款方式：" + o.getString("payMethodName") + "</p>");
    }

    private static String titles(BackendServer s, JSONArray ids, String separator) {
        StringBuilder out = new StringBuilder();
        for (Object id : ids) {
            out.append(out.length() == 0 && "、".equals(separator) ? "：" : separator).append(s.attrTitle(String.valueOf(id)));
        }
        return out.toString();
    }

    private static String images(JSONArray list) {
        StringBuilder out = new StringBuilder();
        for (Object o : BackendServer.images(list)) {
            JSONObject img = (JSONObject) o;
            out.append("<p><img src=\"").append(img.getString("path")).append("\" width=\"100%\"/><br/>")
                    .append(img.getString("description") == null ? "" : img.getString("description")).append("</p>");
        }
        return out.toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** A 160x120 PNG of one colour, picked from the path. */
    static NanoHTTPD.Response png(String path) throws IOException {
        int rgb = COLOURS[Math.abs(path.hashCode() % COLOURS.length)], w = 160, h = 120;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                z.write(rgb >> 16);
                z.write(rgb >> 8);
                z.write(rgb);
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(head);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", head.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        byte[] bytes = out.toByteArray();
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/png", new ByteArrayInputStream(bytes), bytes.length);
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
