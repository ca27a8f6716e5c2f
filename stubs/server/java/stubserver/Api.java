/*
 * Stand-in for the app's backend API server: answers the method codes the screens send (the `app`
 * envelope {method, tokenid, data}), written from the app's own calls. Accounts, money, projects and
 * submitted forms live in memory; texts, product rows and the demo account come from content.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Api {

    private static final long DAY = 24 * 3600;
    /** 支付插件结果 Bundle.toString() 中的 key=value */
    private static final Pattern PAIR = Pattern.compile("(\\w+)=(.*?)(?=, \\w+=|$)", Pattern.DOTALL);
    /** 数码管七段（a b c d e f g）的笔画与 0-9 的段码 */
    private static final int[][] SEGMENTS = {{0, 0, 12, 0}, {12, 0, 12, 10}, {12, 10, 12, 20}, {0, 20, 12, 20},
            {0, 10, 0, 20}, {0, 0, 0, 10}, {0, 10, 12, 10}};
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private interface Handler {
        JsonObject run(User user, JsonObject data) throws Exception;
    }

    /** 拒绝请求，err_msg 由 App 显示 */
    private static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private static final class User {
        JsonObject info;
        String pwd;
        double balance;
        final List<JsonObject> records = new ArrayList<JsonObject>();
        final List<JsonObject> tenders = new ArrayList<JsonObject>();
    }

    private final StubServer server;
    private final JsonObject content;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final Random random = new Random();
    /** 不需要登录的接口 / 需要 tokenid 的接口 */
    private final Map<String, Handler> open = new HashMap<String, Handler>();
    private final Map<String, Handler> own = new HashMap<String, Handler>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, JsonObject> borrows = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final List<JsonObject> forms = new ArrayList<JsonObject>();
    private final Set<String> bills = new HashSet<String>();
    private int captchaSeq;
    private User resetUser;
    private User verifiedUser;

    Api(StubServer server) throws Exception {
        this.server = server;
        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        InputStream in = Api.class.getResourceAsStream("/stubserver/content.json");
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", server.baseUrl());
        in.close();
        content = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement series : content.getAsJsonArray("series")) {
            addSeries(series.getAsJsonObject());
        }
        seedDemo(content.getAsJsonObject("demo"));
        routes();
    }

    /** 处理一个请求：app 字段 → JSON 回复 */
    String call(String app) {
        String method = "";
        JsonObject reply;
        try {
            JsonObject envelope = JsonParser.parseString(app).getAsJsonObject();
            method = str(envelope, "method");
            String body = str(envelope, "data");
            JsonObject data = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            data.addProperty("method", method);
            User user = tokens.get(str(envelope, "tokenid"));
            if (own.containsKey(method)) {
                reply = user == null ? result(-1, "登录已失效，请重新登录") : own.get(method).run(user, data);
            } else if (open.containsKey(method)) {
                reply = open.get(method).run(user, data);
            } else {
                reply = result(2, "未知的接口");
            }
        } catch (Refusal e) {
            reply = result(2, e.getMessage());
        } catch (Exception e) {
            reply = result(2, "请求数据格式错误");
        }
        JsonObject error = reply.getAsJsonObject("error");
        server.log("API " + method + " " + error.get("err_code") + " " + str(error, "err_msg"));
        return reply.toString();
    }

    private void routes() {
        // 图片：轮播图（nid=banner）、图片验证码（nid=validcode）
        open.put("1504401", (u, d) -> "validcode".equals(str(d, "nid")) ? captcha()
                : ok("list", found(content.getAsJsonObject("pics").getAsJsonArray(str(d, "nid")), "暂无图片")));

        // 账户
        open.put("1504102", (u, d) -> register(d));
        open.put("1504103", (u, d) -> {
            User user = users.get(str(d, "account"));
            check(user != null && user.pwd.equals(str(d, "pwd")), "用户名或密码错误");
            return ok("登录成功", "obj", token(user));
        });
        own.put("1504105", (u, d) -> ok("obj", u.info));
        own.put("1504113", (u, d) -> fund(u));
        own.put("1504112", (u, d) -> {
            String from = str(d, "s_time").replaceAll("\\D", ""), to = str(d, "e_time").replaceAll("\\D", "");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject r : u.records) {
                String date = dayFormat.format(new Date(Long.parseLong(str(r, "addtime")) * 1000));
                if ((from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                    rows.add(r);
                }
            }
            return ok("list", page(rows, d));
        });
        own.put("1504115", (u, d) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject t : u.tenders) {
                JsonObject b = borrows.get(str(t, "borrow_nid"));
                if (match(str(d, "borrow_nid"), str(b, "borrow_nid")) && match(str(d, "type"), str(b, "result_type"))
                        && match(str(d, "status"), str(b, "borrow_status_nid"))) {
                    rows.add(project(b, t));
                }
            }
            JsonObject reply = ok("list", page(rows, d));
            reply.add("obj", reply.get("list"));
            return reply;
        });

        // 找回密码：账户 + 图片验证码 → 手机号 → 短信验证码 → 新密码
        open.put("1504117", (u, d) -> {
            check(captchas.values().remove(str(d, "code")), "验证码错误");
            resetUser = found(users.get(str(d, "account")), "该账户不存在");
            JsonObject phone = new JsonObject();
            phone.addProperty("phone", str(resetUser.info, "phone"));
            return ok("obj", phone);
        });
        open.put("1504101", (u, d) -> {
            String phone = str(d, "usertel"), code = String.format("%06d", random.nextInt(1000000));
            check(resetUser != null && phone.equals(str(resetUser.info, "phone")), "手机号码不正确");
            smsCodes.put(phone, code);
            server.log("SMS " + phone + " " + code);
            return result(0, "验证码已发送，请注意查收");
        });
        open.put("1504118", (u, d) -> {
            String phone = str(d, "phone");
            check(str(d, "code").equals(smsCodes.get(phone)), "手机验证码错误");
            check(resetUser != null && phone.equals(str(resetUser.info, "phone")), "手机号码不正确");
            smsCodes.remove(phone);
            verifiedUser = resetUser;
            return result(0, "验证成功");
        });
        open.put("1504116", (u, d) -> {
            check(verifiedUser != null, "请先完成手机验证");
            check(!str(d, "new_pwd").isEmpty() && str(d, "new_pwd").equals(str(d, "renew_pwd")), "两次输入密码不一致");
            verifiedUser.pwd = str(d, "new_pwd");
            verifiedUser = resetUser = null;
            return result(0, "密码重置成功");
        });

        // 托管平台（支付插件）结果：充值、提现、开户、投标
        own.put("1504119", (u, d) -> {
            Map<String, String> p = paid(d);
            double amount = Double.parseDouble(p.get("pTrdAmt"));
            check(amount > 0, "充值金额不正确");
            record(u, "充值", amount, "充值，订单号" + p.get("pMerBillNo"), now());
            return result(0, "充值成功");
        });
        own.put("1504120", (u, d) -> {
            Map<String, String> p = paid(d);
            double amount = Double.parseDouble(p.get("pTrdAmt")), fee = Double.parseDouble(p.get("pMerFee"));
            check(amount > 0 && amount <= u.balance, "可用余额不足");
            record(u, "提现", -amount, "提现" + money(amount) + "元，手续费" + money(fee) + "元", now());
            return result(0, "提现成功");
        });
        own.put("1504121", (u, d) -> {
            Map<String, String> p = paid(d);
            check(p.containsKey("pRealName") && p.containsKey("pIdentNo"), "开户信息不完整");
            u.info.addProperty("realname", p.get("pRealName"));
            u.info.addProperty("card_id", p.get("pIdentNo"));
            u.info.addProperty("email", p.containsKey("pEmail") ? p.get("pEmail") : str(u.info, "email"));
            u.info.addProperty("ips", p.containsKey("pIpsAcctNo") ? p.get("pIpsAcctNo")
                    : String.format("IPS%010d", Integer.parseInt(str(u.info, "user_id"))));
            u.info.addProperty("bank", p.containsKey("pBankName") ? p.get("pBankName") : str(u.info, "bank"));
            u.info.addProperty("ips_status", "1");
            return result(0, "开户成功");
        });
        own.put("1504122", (u, d) -> {
            Map<String, String> p = paid(d);
            JsonObject b = found(borrows.get(p.get("pBidNo")), "项目不存在");
            double amount = Double.parseDouble(p.get("pTrdAmt")), left = num(b, "money_left");
            check("loan".equals(str(b, "borrow_status_nid")), "该项目已停止投资");
            check(amount > 0 && amount <= left, "投资金额超过剩余可投金额");
            check(amount <= u.balance, "账户余额不足");
            setLeft(b, left - amount);
            tender(u, str(b, "borrow_nid"), amount, now());
            record(u, "投资", -amount, "投资" + str(b, "name"), now());
            return result(0, "投资成功");
        });

        // 申请与登记：检查必填项后保存
        form("1504114", open, "借款申请已提交，我们会尽快与您联系",
                "name", "phone", "address", "money", "borrow_period", "borrow_style", "borrow_way");
        form("1504107", own, "理财师登记成功，请等待审核", "realname", "email", "phone", "card_id", "sex", "address");
        form("1504108", own, "融资顾问登记成功，请等待审核", "realname", "email", "phone", "card_id", "sex", "address");
        form("1504109", own, "抵押权人登记成功，请等待审核", "realname", "sex", "card_id", "phone", "email", "com_addr",
                "accounts", "borrow_period", "right[]");
        form("1504110", own, "配资申请已提交，我们会尽快与您联系",
                "rname", "phone", "amount", "stock_amount", "rate", "interest", "level", "month");
        form("1504306", own, "感谢您的反馈", "title", "content");

        // 产品
        open.put("1504201", (u, d) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject c : objects(content.getAsJsonArray("invest"))) {
                if (match(str(d, "nid"), str(c, "nid"))) {
                    rows.add(c);
                }
            }
            return ok("list", page(rows, d));
        });
        open.put("1504202", (u, d) -> ok("list", page(rows("xfb", "all"), d)));
        open.put("1504203", (u, d) -> ok("list", page(rows("acb", "all"), d)));
        open.put("1504204", (u, d) -> ok("list", page(rows("xsb", "all"), d)));
        open.put("1504206", (u, d) -> ok("list", page(rows("all", "loan"), d)));
        own.put("1504207", (u, d) -> {
            JsonObject weal = null;
            for (JsonObject b : rows("xfb", "all")) {
                if (str(b, "pro_id").equals(str(d, "pro_id"))) {
                    weal = b;
                }
            }
            check(weal != null, "项目不存在");
            check(Integer.parseInt(str(d, "num")) > 0 && !str(d, "plan_time").isEmpty(), "请填写完整的信息");
            check(num(d, "sale_price") <= num(weal, "money_left"), "亲，您的剩余金额不够了");
            return store(u, d, "订单已提交，请在托管平台完成支付");
        });
        own.put("1504208", (u, d) -> order(u, d, "acb"));
        own.put("1504209", (u, d) -> order(u, d, "xsb"));
        open.put("1504211", (u, d) -> {
            JsonObject category = found(category(str(d, "product_type")), "暂无该产品信息");
            return ok("obj", found(content.getAsJsonObject("products").getAsJsonObject(str(category, "nid")), "暂无该产品信息"));
        });

        // 资讯：公告、文章（按接口码）、规则（按 news_type）、邀请
        final JsonObject articles = content.getAsJsonObject("articles");
        for (final String code : articles.keySet()) {
            open.put(code, (u, d) -> ok("1504301".equals(code) ? "list" : "obj", page(objects(articles.getAsJsonArray(code)), d)));
        }
        open.put("1504302", (u, d) -> ok("obj", found(content.getAsJsonObject("rules").getAsJsonArray(str(d, "news_type")), "暂无相关规则")));
        own.put("1504308", (u, d) -> {
            JsonArray list = new JsonArray();
            for (JsonObject invite : objects(content.getAsJsonArray("invites"))) {
                JsonObject item = invite.deepCopy();
                item.addProperty("url", str(item, "url") + str(u.info, "username"));
                list.add(item);
            }
            return ok("list", list);
        });

        // 版本与托管平台参数
        open.put("1504601", (u, d) -> ok("obj", content.getAsJsonObject("version")));
        open.put("1504602", (u, d) -> ok("obj", content.getAsJsonObject("hx")));
    }

    private JsonObject register(JsonObject d) {
        String account = str(d, "account");
        check(!account.isEmpty() && !str(d, "pwd").isEmpty() && !str(d, "usertel").isEmpty(), "请填写完整的注册信息");
        check(captchas.values().remove(str(d, "validcode")), "验证码错误");
        check(!users.containsKey(account), "用户名已存在");
        check(str(d, "pwd").equals(str(d, "confirm_pwd")), "两次输入的密码不一致");
        User user = new User();
        user.pwd = str(d, "pwd");
        user.info = new JsonObject();
        for (String key : new String[] {"realname", "email", "ips", "bank", "card_id", "sex"}) {
            user.info.addProperty(key, "");
        }
        user.info.addProperty("username", account);
        user.info.addProperty("phone", str(d, "usertel"));
        user.info.addProperty("level", "普通会员");
        user.info.addProperty("user_id", String.valueOf(users.size() + 1));
        user.info.addProperty("ips_status", "0");
        users.put(account, user);
        return ok("注册成功", "obj", token(user));
    }

    private JsonObject token(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject obj = new JsonObject();
        obj.addProperty("tokenid", token);
        return obj;
    }

    private JsonObject captcha() {
        String id = String.valueOf(++captchaSeq), code = String.format("%04d", random.nextInt(10000));
        captchas.put(id, code);
        server.log("CAPTCHA " + code);
        JsonObject obj = new JsonObject();
        obj.addProperty("pic", server.baseUrl() + "captcha/" + id + ".png");
        return ok("obj", obj);
    }

    /** 验证码图片：用数码管笔画画数字，不依赖字体 */
    byte[] captchaPng(String id) throws IOException {
        String code = captchas.get(id);
        if (code == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x2B4C8C));
        g.setStroke(new BasicStroke(3));
        for (int i = 0; i < code.length(); i++) {
            int x = 14 + i * 20, mask = DIGITS[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask >> s & 1) != 0) {
                    g.drawLine(x + SEGMENTS[s][0], 10 + SEGMENTS[s][1], x + SEGMENTS[s][2], 10 + SEGMENTS[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JsonObject fund(User u) {
        double capitalWait = 0, interestWait = 0, interestYes = 0;
        for (JsonObject t : u.tenders) {
            JsonObject p = project(borrows.get(str(t, "borrow_nid")), t);
            capitalWait += num(p, "recover_account_capital_wait");
            interestWait += num(p, "recover_account_interest_wait");
            interestYes += num(p, "received_interest");
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("balance", money(u.balance));
        obj.addProperty("tender_recover_wait", money(interestWait));
        obj.addProperty("tender_interest_yes", money(interestYes));
        obj.addProperty("tender_capital_wait", money(capitalWait));
        return ok("obj", obj);
    }

    /** 用户的一笔投资（按项目状态算回款） */
    private JsonObject project(JsonObject b, JsonObject t) {
        String status = str(b, "borrow_status_nid");
        int period = Integer.parseInt(str(b, "borrow_period"));
        int done = "repay_yes".equals(status) ? period : "repay".equals(status) ? period / 2 : 0;
        double capital = num(t, "money"), interest = capital * num(b, "borrow_apr") / 100 * period / 12;
        double capitalPaid = done == period ? capital : 0;
        double interestPaid = done == period ? interest : "end".equals(str(b, "borrow_style")) ? 0 : interest * done / period;
        JsonObject p = new JsonObject();
        p.addProperty("borrow_nid", str(b, "borrow_nid"));
        p.addProperty("borrow_type", str(category(str(b, "result_type")), "name"));
        p.addProperty("product_name", str(category(str(b, "result_type")), "name"));
        p.addProperty("borrow_name", str(b, "name"));
        p.addProperty("company", str(b, "company"));
        p.addProperty("account", money(capital));
        p.addProperty("borrow_apr", str(b, "borrow_apr"));
        p.addProperty("borrow_period", String.valueOf(period));
        p.addProperty("borrow_style", str(b, "borrow_style_name"));
        p.addProperty("status", str(content.getAsJsonObject("status_names"), status));
        p.addProperty("addtime", str(t, "addtime"));
        p.addProperty("borrow_reverify_time",
                status.startsWith("repay") ? String.valueOf((Long.parseLong(str(b, "addtime")) + 10 * DAY) * 1000) : "0");
        p.addProperty("interest", money(interest));
        p.addProperty("recover_times", String.valueOf(done));
        p.addProperty("received_account", money(capitalPaid));
        p.addProperty("received_interest", money(interestPaid));
        p.addProperty("recover_account_capital_wait", money(capital - capitalPaid));
        p.addProperty("recover_account_interest_wait", money(interest - interestPaid));
        p.addProperty("late_interest", "0.00");
        return p;
    }

    /** 爱财宝 / 喜事宝投资申请 */
    private JsonObject order(User u, JsonObject d, String type) {
        JsonObject b = borrows.get(str(d, "borrow_nid"));
        check(b != null && type.equals(str(b, "result_type")), "项目不存在");
        double amount = num(d, "money");
        check("loan".equals(str(b, "borrow_status_nid")), "该项目已停止投资");
        check(amount >= num(b, "tender_account_min"), "投资金额不能低于起投金额");
        check(amount <= num(b, "money_left"), "投资金额超过剩余可投金额");
        return store(u, d, "投资申请已提交，请在托管平台完成支付");
    }

    private void form(String code, Map<String, Handler> table, final String done, final String... keys) {
        table.put(code, (u, d) -> {
            for (String key : keys) {
                check(!str(d, key).isEmpty() && !"null".equals(str(d, key)), "请填写完整的信息");
            }
            return store(u, d, done);
        });
    }

    private JsonObject store(User u, JsonObject d, String done) {
        if (u != null) {
            d.addProperty("username", str(u.info, "username"));
        }
        forms.add(d);
        return result(0, done);
    }

    /** 读出支付插件结果（Bundle[{k=v, ...}]），未支付或重复的订单被拒绝 */
    private Map<String, String> paid(JsonObject d) {
        String text = str(d, "data");
        Matcher m = PAIR.matcher(text.substring(text.indexOf('{') + 1, text.lastIndexOf('}')));
        Map<String, String> p = new HashMap<String, String>();
        while (m.find()) {
            p.put(m.group(1), m.group(2));
        }
        String error = p.get("pErrMsg");
        check("0000".equals(p.get("pErrCode")), error == null || error.isEmpty() ? "支付未完成" : error);
        check(bills.add(p.get("pMerBillNo")), "该订单已处理");
        return p;
    }

    private void addSeries(JsonObject series) throws ParseException {
        JsonArray statuses = series.getAsJsonArray("statuses");
        long start = seconds(str(series, "start"));
        for (int i = 1; i <= series.get("count").getAsInt(); i++) {
            JsonObject b = series.getAsJsonObject("row").deepCopy();
            String nid = str(series, "prefix") + String.format("%03d", i);
            String status = statuses.get((i - 1) % statuses.size()).getAsString();
            String added = String.valueOf(start + (i - 1) * 7 * DAY);
            b.addProperty("id", String.valueOf(borrows.size() + 1));
            b.addProperty("borrow_nid", nid);
            b.addProperty("name", str(b, "name") + "第" + i + "期");
            b.addProperty("pro_id", String.valueOf(i));
            b.addProperty("borrow_id", String.valueOf(i));
            b.addProperty("addtime", added);
            b.addProperty("add_time", added);
            b.addProperty("borrow_status_nid", status);
            setLeft(b, "loan".equals(status) ? num(b, "amount_account") * (i % 3 + 1) / 5 : 0);
            borrows.put(nid, b);
        }
    }

    /** 剩余可投金额与进度；投满即满标 */
    private static void setLeft(JsonObject b, double left) {
        double total = num(b, "amount_account");
        b.addProperty("borrow_account_wait", money(left));
        b.addProperty("money_left", money(left));
        b.addProperty("borrow_account_scale", money((total - left) * 100 / total));
        if (left <= 0 && "loan".equals(str(b, "borrow_status_nid"))) {
            b.addProperty("borrow_status_nid", "full");
        }
    }

    private void seedDemo(JsonObject demo) throws ParseException {
        User user = new User();
        user.info = demo.getAsJsonObject("info");
        user.pwd = str(demo, "pwd");
        users.put(str(user.info, "username"), user);
        for (JsonElement e : demo.getAsJsonArray("records")) {
            JsonArray r = e.getAsJsonArray();
            record(user, r.get(0).getAsString(), r.get(1).getAsDouble(), r.get(3).getAsString(), seconds(r.get(2).getAsString()));
        }
        for (JsonElement e : demo.getAsJsonArray("tenders")) {
            JsonArray t = e.getAsJsonArray();
            tender(user, t.get(0).getAsString(), t.get(1).getAsDouble(), seconds(t.get(2).getAsString()));
        }
    }

    /** 资金记录（最新在前），同时改余额 */
    private static void record(User u, String type, double amount, String remark, long time) {
        u.balance += amount;
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("money", money(amount));
        r.addProperty("balance", money(u.balance));
        r.addProperty("remark", remark);
        r.addProperty("addtime", String.valueOf(time));
        u.records.add(0, r);
    }

    private static void tender(User u, String nid, double amount, long time) {
        for (JsonObject t : u.tenders) {
            if (nid.equals(str(t, "borrow_nid"))) {
                t.addProperty("money", money(num(t, "money") + amount));
                return;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("borrow_nid", nid);
        t.addProperty("money", money(amount));
        t.addProperty("addtime", String.valueOf(time));
        u.tenders.add(0, t);
    }

    private List<JsonObject> rows(String type, String status) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject b : borrows.values()) {
            if (match(type, str(b, "result_type")) && match(status, str(b, "borrow_status_nid"))) {
                rows.add(b);
            }
        }
        return rows;
    }

    /** 投资类别（按代号 acb 或名称 爱财宝） */
    private JsonObject category(String nidOrName) {
        for (JsonObject c : objects(content.getAsJsonArray("invest"))) {
            if (nidOrName.equals(str(c, "nid")) || nidOrName.equals(str(c, "name"))) {
                return c;
            }
        }
        return null;
    }

    private long seconds(String yyyyMMdd) throws ParseException {
        return dayFormat.parse(yyyyMMdd).getTime() / 1000;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean match(String wanted, String value) {
        return wanted.isEmpty() || "all".equals(wanted) || wanted.equals(value);
    }

    /** 按 limit / page 分页，未给出时返回全部 */
    private static JsonArray page(List<JsonObject> rows, JsonObject d) {
        int limit = str(d, "limit").isEmpty() ? rows.size() : Integer.parseInt(str(d, "limit"));
        int page = str(d, "page").isEmpty() ? 1 : Integer.parseInt(str(d, "page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
            list.add(rows.get(i));
        }
        return list;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        return Double.parseDouble(str(o, key));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static <T> T found(T value, String message) {
        check(value != null, message);
        return value;
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new Refusal(message);
        }
    }

    private static JsonObject result(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("err_code", code);
        error.addProperty("err_msg", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    private static JsonObject ok(String key, JsonElement value) {
        return ok("", key, value);
    }

    private static JsonObject ok(String message, String key, JsonElement value) {
        JsonObject reply = result(0, message);
        reply.add(key, value);
        return reply;
    }
}
