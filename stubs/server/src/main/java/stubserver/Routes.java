// Stands in for the app's web API server: the endpoints of Api.kt and the work behind them.
package stubserver;

import stubserver.StubServer.Req;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;

import static stubserver.StubServer.*;

final class Routes {
    /** A crew member may clock in within this many metres of the ship's last track point. */
    static final double CLOCK_RANGE = 1000;
    static final String PENDING = "待检验";
    static final String[] IMGS = {"shipOilPreventionCertificate", "shipAirworthinessCertificate", "goodsDeclaration",
            "loadingList", "shipFitCertificate", "shipOtherCertificate"};
    static final String[] DECLARE = {"shipName", "nationality", "departurePort", "declarePort", "identifier", "inOrOutPort",
            "arrivalTime", "manager", "voyageNo", "departureBerth", "loadingTime", "emergencyName", "emergencyPhone",
            "emergencyFax", "emergencyEmail", "master", "certificateNo", "disposalTons"};
    static final String[] FLAGS = {"tankWashing", "tankWashingDetergent", "crudeWashing", "gasFreeing"};
    static final String[] CERT = {"crewName", "crewIdnum", "affiliatedCompany", "legalIdentity", "crewType", "idcardFacesidePath",
            "idcardOthersidePath", "crewTypeCertificatePath", "legalNum"};

    final StubServer s;

    private Routes(StubServer s) { this.s = s; }

    static void install(StubServer s) {
        new Routes(s).accounts().friends().ships().records().inspections().certification().dangerous().info().map();
    }

    // ---- helpers ----

    /** The named keys of a row; "a=b" puts the row's b under a. */
    static Row pick(Row from, String... keys) {
        Row m = m();
        for (String k : keys) m.put(k.split("=")[0], from.get(k.substring(k.indexOf('=') + 1)));
        return m;
    }

    static <T> List<T> rev(List<T> l) { Collections.reverse(l); return l; }

    static String today() { return now().substring(0, 10); }

    static Object ok(Req r, String msg) { r.msg = msg; return null; }

    static boolean yes(Object o) { return Boolean.TRUE.equals(o); }

    Row add(Req r, String table) { Row x = r.rec(); s.t(table).add(x); return x; }

    Row mine(Req r, String table, String id) {
        Row x = s.get(table, "id", id, "记录不存在");
        if (!r.uid().equals(x.get("scuid"))) throw new Fail("记录不存在");
        return x;
    }

    String phone(Req r) {
        if (!r.s("phoneNum").matches("\\d{11}")) throw new Fail("请填写正确手机号");
        return r.s("phoneNum");
    }

    void code(Req r, String phone) {
        if (r.s("code").isEmpty() || !r.s("code").equals(s.smsCode(phone))) throw new Fail("验证码错误");
        if (!r.need("loginPwd", "请输入密码").equals(r.s("reloginPwd"))) throw new Fail("两次密码必须一致");
    }

    Row ship(Object shipId) { return s.get("ships", "shipid", shipId, "船舶不存在"); }

    List<Row> links(Req r) { String me = r.uid(); return s.all("myShips", l -> me.equals(l.get("scuid"))); }

    Row link(Req r, String scsId) {
        for (Row l : links(r)) if (scsId.equals(l.get("scsId"))) return l;
        throw new Fail("该船舶不在我的船舶中");
    }

    Row myLink(Req r, Object shipId) {
        for (Row l : links(r)) if (l.get("shipid").equals(shipId)) return l;
        throw new Fail("该船舶不在我的船舶中");
    }

    /** MyShipEntity rows of the user's ships whose name or code contains the text. */
    List<Row> myShips(Req r, String text) {
        List<Row> out = new ArrayList<>();
        for (Row l : links(r)) {
            Row v = pick(ship(l.get("shipid")), "shipId=shipid", "shipName=cnname", "cbsbh", "phone", "mmsi", "shipOwner=shipowner", "oldHomePort=oldhomeport");
            v.put("scsId", l.get("scsId"));
            v.put("isIsSelect", l.get("isSelect"));
            if (has(v.get("shipName"), text) || has(v.get("cbsbh"), text)) out.add(v);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    List<Row> dic(String n) {
        List<Row> out = new ArrayList<>(), rows = (List<Row>) ((Row) s.seed.get("dic")).get(n);
        if (rows == null) throw new Fail("字典不存在");
        for (Row d : rows) out.add(m("code", d.get("code"), "sdId", d.get("code"), "name", d.get("name")));
        return out;
    }

    String dicName(String n, String code) {
        for (Row d : dic(n)) if (code.equals(d.get("code"))) return str(d.get("name"));
        throw new Fail("类型不存在");
    }

    Row person(Object scuId, Object scufId) {
        Row u = s.get("users", "scuId", scuId, "用户不存在");
        return m("crewname", u.get("crewName"), "phonenum", str(u.get("phoneNum")), "scuid", scuId, "scufid", scufId);
    }

    /** Friend requests: state 0 waiting, 1 agreed, 2 refused. */
    List<Row> friendsOf(String me) {
        List<Row> out = new ArrayList<>();
        for (Row f : s.all("friends", f -> f.get("state").equals(1) && (me.equals(f.get("from")) || me.equals(f.get("to")))))
            out.add(person(me.equals(f.get("from")) ? f.get("to") : f.get("from"), f.get("scufid")));
        return out;
    }

    List<Row> waiting(String me) {
        List<Row> out = new ArrayList<>();
        for (Row f : s.all("friends", f -> me.equals(f.get("to")) && f.get("state").equals(0))) out.add(person(f.get("from"), f.get("scufid")));
        return out;
    }

    /** The ship's stored track points, oldest first. */
    List<Row> points(String shipId) {
        List<Row> l = s.all("tracks", p -> shipId.equals(p.get("shipid")));
        l.sort((a, b) -> str(a.get("time")).compareTo(str(b.get("time"))));
        return l;
    }

    /** The requested ship's points within [startTime, endTime]. */
    List<Row> track(Req r) {
        List<Row> l = points(str(ship(r.s("shipId")).get("shipid")));
        l.removeIf(p -> !within(p.get("time"), r, "startTime", "endTime"));
        return l;
    }

    /** Kilometres along the points. */
    static double km(List<Row> l) {
        double d = 0;
        for (int i = 1; i < l.size(); i++)
            d += metres(num(l.get(i - 1).get("lat")), num(l.get(i - 1).get("lon")), num(l.get(i).get("lat")), num(l.get(i).get("lon")));
        return Math.round(d) / 1000.0;
    }

    /** Metres from the position sent as crewuserLat/crewuserLon to the ship's last track point. */
    double toShip(Req r) {
        List<Row> l = points(r.s("shipId"));
        if (l.isEmpty()) throw new Fail("暂无该船舶位置信息");
        Row last = l.get(l.size() - 1);
        return metres(r.d("crewuserLat"), r.d("crewuserLon"), num(last.get("lat")), num(last.get("lon")));
    }

    // ---- accounts ----

    Routes accounts() {
        s.on("api/sendSMS/crewuserRegisterSMS", r -> {
            if (s.find("users", "phoneNum", phone(r)) != null) throw new Fail("该手机号已注册");
            s.issueCode(phone(r));
            return ok(r, "发送成功");
        });
        s.on("api/sendSMS/crewuserForgetSMS", r -> {
            s.get("users", "phoneNum", phone(r), "该手机号未注册");
            s.issueCode(phone(r));
            return ok(r, "短信发送成功");
        });
        s.on("api/crewuser/register", r -> {
            code(r, phone(r));
            if (s.find("users", "phoneNum", phone(r)) != null) throw new Fail("该手机号已注册");
            s.t("users").add(m("scuId", s.id(), "phoneNum", Long.valueOf(phone(r)), "crewName", r.s("crewName"), "crewIdnum", r.s("crewIdnum"),
                    "loginPwd", r.s("loginPwd"), "registerTime", now(), "isShipper", false, "isCheck", false, "isCancel", false,
                    "isReceivePushmsg", true, "isOpenPointmap", false, "loginState", "0"));
            return ok(r, "注册成功");
        });
        s.on("api/crewuser/forgetMM", r -> {
            Row u = s.get("users", "phoneNum", phone(r), "该手机号未注册");
            code(r, phone(r));
            u.put("loginPwd", r.s("loginPwd"));
            return ok(r, "修改密码成功");
        });
        s.on("api/login.json", r -> {
            Row u = s.find("users", "phoneNum", r.s("phoneNum"));
            if (u == null || !r.s("loginPwd").equals(u.get("loginPwd"))) throw new Fail("手机号或密码错误");
            u.putAll(m("latestLoginTime", now(), "loginState", "1", "deviceId", r.s("deviceId"), "registrationId", r.s("registrationId")));
            r.session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            s.sessions.put(r.session, str(u.get("scuId")));
            r.msg = "登录成功";
            return pick(u, "phoneNum", "affiliatedCompany", "checkResult", "crewIdnum", "crewName", "crewType", "isCancel", "isCheck",
                    "isOpenPointmap", "isReceivePushmsg", "isShipper", "latestLoginTime", "loginState", "registerTime", "scuId");
        });
        s.on("logout.json", r -> {
            s.sessions.remove(str(r.session));
            return ok(r, "退出成功");
        });
        return this;
    }

    // ---- friends and shared ships ----

    Routes friends() {
        s.on("base/crewuserFriends/crewuserFriendsList", r -> {
            r.extra.put("waitList", waiting(r.uid()));
            return friendsOf(r.uid());
        });
        s.on("base/crewuserFriends/waitingAgreedFriendsList", r -> waiting(r.uid()));
        s.on("base/crewuserFriends/seachFriendsList", r -> {
            Row u = s.find("users", "phoneNum", r.need("phoneNum", "请输入手机号"));
            return u == null || u.get("scuId").equals(r.uid()) ? new ArrayList<>() : Collections.singletonList(person(u.get("scuId"), null));
        });
        s.on("base/crewuserFriends/addCrewuserFriends", r -> {
            String me = r.uid(), to = str(s.get("users", "scuId", r.s("scuId"), "用户不存在").get("scuId"));
            if (me.equals(to)) throw new Fail("不能添加自己为好友");
            for (Row f : s.all("friends", f -> !f.get("state").equals(2)))
                if (me.equals(f.get("from")) && to.equals(f.get("to")) || to.equals(f.get("from")) && me.equals(f.get("to")))
                    throw new Fail(f.get("state").equals(1) ? "对方已是您的好友" : "好友请求已发送,等待对方处理");
            s.t("friends").add(m("scufid", s.id(), "from", me, "to", to, "state", 0));
            return ok(r, "添加成功");
        });
        s.on("base/crewuserFriends/addFriends", r -> {
            Row f = s.get("friends", "scufid", r.s("scufId"), "好友请求不存在");
            if (!r.uid().equals(f.get("to")) || !f.get("state").equals(0)) throw new Fail("好友请求不存在");
            f.put("state", r.i("type", 0) == 1 ? 1 : 2);
            return ok(r, "操作成功");
        });
        s.on("base/crewuserFriends/crewuserFriendsShipList", r -> {
            List<Row> out = new ArrayList<>();
            for (Row f : friendsOf(r.uid())) {
                List<Row> ships = new ArrayList<>();
                for (Row x : s.all("shares", x -> r.uid().equals(x.get("to")) && f.get("scuid").equals(x.get("from"))))
                    ships.add(pick(ship(x.get("shipid")), "shipId=shipid", "shipName=cnname"));
                out.add(m("crewname", f.get("crewname"), "phonenum", f.get("phonenum"), "shipList", ships));
            }
            return out;
        });
        s.on("base/crewuserShips/shareShip", r -> {
            String me = r.uid();
            List<Object> friends = new ArrayList<>();
            for (Row f : friendsOf(me)) friends.add(f.get("scuid"));
            myLink(r, r.s("shipId"));
            for (Object o : (List<?>) json(r.need("friendShipList", "请选择好友"))) {
                Object to = ((Row) o).get("scuFriendId"), shipId = r.s("shipId");
                if (!friends.contains(to)) throw new Fail("只能分享给好友");
                if (s.all("shares", y -> me.equals(y.get("from")) && to.equals(y.get("to")) && shipId.equals(y.get("shipid"))).isEmpty())
                    s.t("shares").add(m("from", me, "to", to, "shipid", shipId));
            }
            return ok(r, "分享成功");
        });
        return this;
    }

    // ---- ships: the registry, my ships, changes ----

    Routes ships() {
        s.on("base/crewuserShips/findCrewuserShipsList", r -> myShips(r, r.s("shipName")));
        s.on("base/shipIndex/findShip", r -> {
            List<Row> out = new ArrayList<>();
            for (Row sh : s.all("ships", x -> has(x.get("cbsbh"), r.s("cbsbh")))) out.add(pick(sh, "shipid", "cbsbh", "cnname", "shipowner"));
            return out;
        });
        s.on("base/crewuserShips/addCrewuserShips", r -> {
            Object id = ship(r.s("shipId")).get("shipid");
            if (links(r).stream().anyMatch(l -> id.equals(l.get("shipid")))) throw new Fail("该船舶已添加");
            s.t("myShips").add(m("scsId", s.id(), "scuid", r.uid(), "shipid", id, "isSelect", false));
            return ok(r, "添加成功");
        });
        s.on("base/shipIndex/addShip", r -> {
            r.need("cnName", "请输入中文船名");
            if (!r.s("cbsbh").matches("CN\\d{11}")) throw new Fail("船舶识别号必须以CN开头,十一位数字结尾");
            if (s.find("ships", "cbsbh", r.s("cbsbh")) != null) throw new Fail("该船舶已存在");
            Row port = s.find("homePorts", "code", r.s("homePortCode")), sh = add(r, "ships");
            sh.putAll(m("shipid", sh.get("id"), "shipowner", r.user().get("crewName"), "oldhomeport", port == null ? null : port.get("itemNameCn")));
            if (r.i("isShipRelation", 0) == 1) s.t("myShips").add(m("scsId", s.id(), "scuid", r.uid(), "shipid", sh.get("id"), "isSelect", false));
            return ok(r, "添加成功");
        });
        s.on("base/crewuserShips/deleteShip", r -> {
            s.t("myShips").remove(link(r, r.s("scsId")));
            return ok(r, "删除成功");
        });
        s.on("base/crewuserShips/setDefault", r -> {
            Row l = link(r, r.s("scsId"));
            links(r).forEach(x -> x.put("isSelect", x == l));
            return ok(r, "设置成功");
        });
        s.on("base/crewuserShips/findDefault", r -> {
            for (Row l : links(r)) if (yes(l.get("isSelect"))) return m("shipId", l.get("shipid"), "isIsSelect", true);
            return null;
        });
        s.on("base/shipIndex/findShipType", r -> s.all("shipTypes", x -> has(x.get("smallTypeName"), r.s("smallTypeName"))));
        s.on("base/shipIndex/findShipHomePort", r -> s.all("homePorts", x -> has(x.get("itemNameCn"), r.s("itemNameCn"))));
        s.on("base/shipIndex/shipMsg", r -> {
            Row sh = s.get("ships", "cbsbh", r.s("cbsbh"), "未查询到该船舶信息");
            Row d = pick(sh, "cBSHB1=cbsbh", "zWCM1=cnname", "yWCM1=enname", "mMSI1=mmsi", "cBSYR1=shipowner", "cBCD1=length",
                    "cBXK1=width", "cBXS1=depth", "zD1=gt", "jD1=nt", "zZZD1=dwt", "cJGDM1=homeportcode");
            if (sh.get("reg") != null) d.putAll((Row) sh.get("reg"));
            return d;
        });
        s.on("base/sysCrewuserChangeShipmsg/add", r -> {
            Row sh = ship(r.s("shipId"));
            String type = r.s("changeType"), value = type.equals("3") ? r.s("newValue") : r.need("newValue", "请输入变更内容");
            if (!type.matches("[123]")) throw new Fail("请选择变更类型");
            if (type.equals("2") && !value.matches("\\d{9}")) throw new Fail("MMSI必须为九位整数");
            r.need("shipZsPicAddr", "请上传船舶证书照片");
            add(r, "changes").putAll(m("cnname", sh.get("cnname"), "cbsbh", sh.get("cbsbh"), "applytime", now(), "isCheckstate", false,
                    "isCheckresult", false, "oldvalue", type.equals("1") ? sh.get("cnname") : type.equals("2") ? sh.get("mmsi") : ""));
            return ok(r, "修改成功");
        });
        s.on("base/sysCrewuserChangeShipmsg/findByPage", pages("changes", "applytime", true));
        return this;
    }

    // ---- ledgers, cargo reports, feedback, manning clock-in ----

    /** Keeps a ship's entry as sent. */
    Handler keep(String table, String msg) {
        return r -> {
            ship(r.s("shipId"));
            add(r, table);
            return ok(r, msg);
        };
    }

    /** Newest-first pages of the ship's (or else the user's) rows whose time column lies in [startTime, endTime]. */
    Handler pages(String table, String timeColumn, boolean ofShip) {
        return r -> page(r, rev(s.all(table, x -> (ofShip ? r.s("shipId").equals(x.get("shipid")) : r.uid().equals(x.get("scuid")))
                && within(x.get(timeColumn), r, "startTime", "endTime"))));
    }

    Routes records() {
        s.on("base/accountCrewRefueling/addAccountCrewRefueling", keep("refuels", "添加成功"));
        s.on("base/accountCrewRefueling/findAccountCrewRefuelingByPage", pages("refuels", "refuelingtime", true));
        s.on("base/accountCrewRepair/addAccountCrewRepair", keep("repairs", "添加成功"));
        s.on("base/accountCrewRepair/findAccountCrewRepairByPage", pages("repairs", "sendtime", true));
        s.on("base/accountCrewReport/add", keep("reports", "提交成功"));
        s.on("base/accountCrewReport/findByPage", pages("reports", "reporttime", false));
        s.on("base/sysCrewuserQuestion/add", r -> {
            r.need("feedbackContent", "请输入反馈内容");
            add(r, "feedback").putAll(m("feedbacktime", now(), "isState", false));
            return ok(r, "问题反馈成功");
        });
        s.on("base/sysCrewuserQuestion/findByPage", pages("feedback", "feedbacktime", false));
        s.on("base/assistantPunchclock/findAssistantPunchclockList", r -> {
            List<Row> out = new ArrayList<>();
            for (Row v : myShips(r, r.s("shipName"))) {
                List<Row> l = s.all("punches", p -> r.uid().equals(p.get("scuid")) && v.get("shipId").equals(p.get("shipid")));
                out.add(m("shipId", v.get("shipId"), "shipName", v.get("shipName"), "punchclockTime", l.isEmpty() ? "" : l.get(l.size() - 1).get("punchclocktime")));
            }
            return out;
        });
        s.on("base/assistantPunchclock/findDistanceNew", r -> {
            double d = toShip(r);
            List<Row> l = new ArrayList<>();
            for (Row p : rev(s.all("punches", p -> r.uid().equals(p.get("scuid")) && r.s("shipId").equals(p.get("shipid")))))
                l.add(m("punchclockTime", p.get("punchclocktime"), "punchclockResultLast", p.get("punchclockresult").equals(1) ? "通过" : "未通过"));
            return m("isPunchclockResult", d <= CLOCK_RANGE, "punchclockList", l);
        });
        s.on("base/assistantPunchclock/clock", r -> {
            Row sh = ship(r.s("shipId"));
            long d = Math.round(toShip(r));
            add(r, "punches").putAll(m("cnname", sh.get("cnname"), "punchclocktime", now(), "punchclockresult", d <= CLOCK_RANGE ? 1 : 0));
            return ok(r, d <= CLOCK_RANGE ? "打卡成功" : "打卡未通过,距船舶" + d + "米,未进入打卡范围");
        });
        s.on("base/assistantPunchclock/findAssistantPunchclockBypage", r -> page(r, rev(s.all("punches",
                p -> r.uid().equals(p.get("scuid")) && has(p.get("cnname"), r.s("shipName"))))));
        return this;
    }

    // ---- inspections (通检通认) ----

    /** An application is inspected once its test date has passed, unless it was withdrawn. */
    static String state(Row a) {
        if (yes(a.get("revoked"))) return "已撤销";
        if (a.containsKey("rated")) return "已评价";
        return str(a.get("testdate")).compareTo(today()) < 0 ? "已检验" : PENDING;
    }

    boolean pending(Object shipId) { return !s.all("applies", a -> shipId.equals(a.get("shipid")) && PENDING.equals(state(a))).isEmpty(); }

    /** Days until the ship's inspection certificate expires; null when the registry has no date. */
    static Long daysLeft(Row sh) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return (f.parse(str(sh.get("certexpiry"))).getTime() - f.parse(today()).getTime()) / 86400000L;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Applications open in the month before the certificate expires, and after it has expired. */
    static boolean due(Row sh) { Long d = daysLeft(sh); return d != null && d <= 30; }

    Row eligible(Row sh) {
        Row type = s.find("shipTypes", "smallTypeCode", sh.get("shiptype"));
        return m("isIsShipType", type != null && yes(type.get("inspectable")), "isIsExpiryTime", due(sh), "isIsTestResult", !yes(sh.get("lastTestFailed")),
                "isIsGeneralListStatic", !yes(sh.get("staticNegative")), "isIsGeneralList", !yes(sh.get("dynamicNegative")));
    }

    /** Pending applications of the station on that day against its daily capacity. */
    Row busy(String wsId, String day) {
        Row st = s.get("stations", "id", wsId, "站点不存在");
        long n = s.all("applies", a -> wsId.equals(a.get("wsid")) && day.equals(a.get("testdate")) && PENDING.equals(state(a))).size();
        return m("busyIndex", n + "/" + st.get("capacity"), "isIsBusyIndex", n < num(st.get("capacity")));
    }

    Routes inspections() {
        s.on("api/crewuser/isTjtr", this::certified);
        s.on("base/generalRegistrationAcceptance/findIndexSeriesList", r -> {
            List<Row> out = new ArrayList<>();
            for (Row v : myShips(r, r.s("shipName"))) {
                Row sh = ship(v.get("shipId"));
                out.add(m("shipId", v.get("shipId"), "shipName", v.get("shipName"), "cbsbh", v.get("cbsbh"), "currentTestTime", sh.get("certexpiry"),
                        "expirDays", str(daysLeft(sh)), "isIsCheck", r.user().get("isCheck"), "isIsApply", due(sh) && !pending(v.get("shipId"))));
            }
            return out;
        });
        s.on("base/generalRegistrationAcceptance/applyIndexSeries", r -> eligible(ship(r.s("shipId"))));
        s.on("base/resWorkStation/resWorkStationList", r -> s.t("stations"));
        s.on("base/resWorkStation/applyWorkStation", r -> {
            s.get("stations", "id", r.s("wsId"), "站点不存在");
            return m("isIsWorkStation", !pending(ship(r.s("shipId")).get("shipid")));
        });
        s.on("base/resWorkStation/findBusyIndex", r -> busy(r.s("wsId"), r.day("time", "请选择预约时间")));
        s.on("base/generalRegistrationAcceptance/addGeneralInspectionApply", r -> {
            certified(r);
            Row sh = ship(myLink(r, r.s("shipId")).get("shipid"));
            if (eligible(sh).containsValue(false)) throw new Fail("该船舶不满足通检条件");
            if (pending(sh.get("shipid"))) throw new Fail("存在尚未处理的申请");
            r.need("applyConfirmPhone", "请输入联系电话");
            String day = r.day("testDate", "请选择预约时间");
            Row b = busy(r.s("wsId"), day);
            if (!yes(b.get("isIsBusyIndex"))) throw new Fail("预约时间忙碌指数过高,请预约其他时间");
            add(r, "applies").putAll(m("testdate", day, "shipname", sh.get("cnname"), "applytime", now()));
            return ok(r, "上传成功");
        });
        s.on("base/generalRegistrationAcceptance/findGeneralInspectionApplyByPage", r -> {
            List<Row> out = new ArrayList<>();
            for (Row a : s.all("applies", a -> r.uid().equals(a.get("scuid")) && has(a.get("shipname"), r.s("shipName")))) {
                Row v = pick(a, "id", "shipname", "applytime");
                v.putAll(m("showState", state(a), "isShowState", PENDING.equals(state(a))));
                out.add(v);
            }
            return page(r, rev(out));
        });
        s.on("base/generalRegistrationAcceptance/revocationGIA", r -> {
            Row a = mine(r, "applies", r.s("id"));
            if (!PENDING.equals(state(a))) throw new Fail("该申请当前无法撤销");
            a.putAll(m("revoked", true, "causereason", r.s("causeReason")));
            return ok(r, "撤销成功");
        });
        s.on("base/generalRegistrationAcceptance/appraiseGeneralInspectionApply", r -> {
            Row a = mine(r, "applies", r.s("id"));
            if (!"已检验".equals(state(a))) throw new Fail("检验完成后才能评价");
            a.put("rated", m("arrival", r.i("crewSurveyorArrval", 0), "ready", r.i("crewSurveyorReady", 0),
                    "overall", r.i("crewSurveyorComprehensiveEvaluation", 0), "comment", r.s("crewSurveyorFelling")));
            return ok(r, "评价成功");
        });
        return this;
    }

    // ---- certification ----

    Object certified(Req r) {
        if (!yes(r.user().get("isCheck"))) throw new Fail("请先完成实名认证");
        return null;
    }

    /** Keeps the certificate data on the user: type "1" manager, "2" seaman, "3" other; only a registry match passes. */
    Object certify(Req r, String type, boolean passed, String msg) {
        Row u = r.user(), cert = m(), known = s.find("seamen", "sfzhm", r.need("sfzhm", "请输入正确身份证号"));
        if (passed) cert.putAll(known);
        cert.putAll(r.p);
        u.putAll(m("cert", cert, "crewName", r.s("xm"), "crewIdnum", r.s("sfzhm"), "isShipper", r.i("isShipper", 0) == 1, "checkType", type,
                "isCheck", passed, "checkResult", passed ? "通过" : "待审核"));
        for (String k : CERT) if (r.p.containsKey(k)) u.put(k, r.s(k));
        return ok(r, msg);
    }

    Routes certification() {
        s.on("api/crewuser/findUser", r -> {
            Row v = pick(r.user(), CERT);
            v.put("isIsShipper", r.user().get("isShipper"));
            return v;
        });
        s.on("base/dicParentId", r -> dic(r.s("code")));
        s.on("base/crewuserCertificate/isCrewCertification", r -> {
            boolean form = r.p.containsKey("crewName");
            String id = r.need(form ? "crewIdnum" : "sfzhm", "请输入正确身份证号");
            if (form) {
                for (String k : CERT) r.user().put(k, r.s(k));
                r.user().put("isShipper", r.i("isShipper", 0) == 1);
            }
            Row known = s.get("seamen", "sfzhm", id, "未查询到该身份证号的船员证书信息");
            if (form && !r.s("crewName").equals(known.get("xm"))) throw new Fail("姓名与船员证书信息不一致");
            r.msg = "已查询到船员证书信息";
            return pick(known, "sfzhm", "xm", "srzymc", "srzy", "srdjmc", "srdj", "srzwmc", "srzw", "zshm", "qfjg", "qfrq", "jzrq");
        });
        s.on("base/crewuserCertificate/passCrewCertification", r -> {
            Row known = s.get("seamen", "sfzhm", r.s("sfzhm"), "未查询到该身份证号的船员证书信息");
            if (!r.s("zshm").equals(known.get("zshm"))) throw new Fail("证书号码与船员证书信息不一致");
            r.need("zslj", "请上传证书照片");
            return certify(r, "2", true, "信息上传成功");
        });
        s.on("base/crewuserCertificate/notPassCrewCertification", r -> {
            r.need("zslj", "请选择或拍摄证书照片");
            return certify(r, "2", false, "信息上传成功");
        });
        s.on("base/crewuserCertificate/isOther", r -> {
            r.need("idcardOthersidePath", "请上传身份证反面照片");
            return certify(r, "3", false, "信息上传成功");
        });
        s.on("base/crewuserCertificate/isAdministrator", r -> {
            r.need("idcardFacesidePath", "请上传身份证正面照片");
            return certify(r, "1", false, "上传成功");
        });
        s.on("api/crewuser/findUserIsCheck", r -> m("checkType", r.user().get("checkType"), "isIsCheck", r.user().get("isCheck")));
        s.on("api/crewuser/findUserMsg", r -> r.user().get("cert"));
        return this;
    }

    // ---- dangerous goods declarations ----

    Row declaration(Req r, String listField) {
        Row d = m("id", s.id(), "scuid", r.uid(), "shipid", ship(r.s("shipId")).get("shipid"), "isaudit", 0, "createtime", now(), "imgs", m(),
                "port", s.find("ports", "id", r.s("declarePortId")), "goods", json(r.need(listField, "至少添加一件货物信息")),
                "water", json(r.p.containsKey("declareWater") ? r.s("declareWater") : "[]"), "signatureUrl", r.need("signatureUrl", "请先签名"));
        if (((List<?>) d.get("goods")).isEmpty()) throw new Fail("至少添加一件货物信息");
        for (String k : DECLARE) d.put(k, r.s(k));
        for (String k : FLAGS) if (r.p.containsKey(k)) d.put(k, r.i(k, 0));
        for (int i = 0; i < IMGS.length; i++) if (!r.s(IMGS[i]).isEmpty()) ((Row) d.get("imgs")).put("img" + (i + 1), r.s(IMGS[i]));
        return d;
    }

    /** Draws the declaration and its signature into a JPEG kept under the media base. */
    Object signImage(Req r, String listField, String title) throws IOException {
        Row d = declaration(r, listField);
        List<String> lines = new ArrayList<>();
        for (String k : DECLARE) if (!str(d.get(k)).isEmpty()) lines.add(k + ": " + d.get(k));
        for (Object g : (List<?>) d.get("goods")) lines.add("goods: " + GSON.toJson(g));
        byte[] sign = s.media.get(str(d.get("signatureUrl")));
        BufferedImage si = sign == null ? null : ImageIO.read(new ByteArrayInputStream(sign));
        if (si == null) throw new Fail("签名图片不存在");
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(900, 240 + lines.size() * 26, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        g.drawString(title, 30, 40);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
        for (int i = 0; i < lines.size(); i++) g.drawString(lines.get(i), 30, 80 + i * 26);
        g.drawImage(si, 30, 90 + lines.size() * 26, 300, 120, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        s.media.put("sign/" + d.get("id") + ".jpg", out.toByteArray());
        return m("jpgPath", "sign/" + d.get("id") + ".jpg");
    }

    /** The declaration's head fields: the history form (appendEntity, port, int flags) or the details form (appendImageShow, text flags). */
    static Row head(Row d, boolean history) {
        Row h = pick(d, DECLARE);
        h.put(history ? "appendEntity" : "appendImageShow", d.get("imgs"));
        for (String k : FLAGS) if (d.containsKey(k)) h.put(k, history ? d.get(k) : str(d.get(k)));
        if (history) h.put("dDGPortEntity", d.get("port"));
        return h;
    }

    Object newest(Req r, String table, String headKey, String listKey) {
        List<Row> l = s.all(table, d -> r.uid().equals(d.get("scuid")) && r.s("shipId").equals(d.get("shipid")));
        return l.isEmpty() ? null : m(headKey, head(l.get(l.size() - 1), true), listKey, l.get(l.size() - 1).get("goods"));
    }

    Object list(Req r, String table) {
        List<Row> out = new ArrayList<>();
        for (Row d : s.all(table, d -> r.uid().equals(d.get("scuid")) && (has(d.get("shipName"), r.s("code")) || has(d.get("voyageNo"), r.s("code")))))
            out.add(pick(d, "id", "shipname=shipName", "loadingtime=loadingTime", "isaudit"));
        return page(r, rev(out));
    }

    Object declare(Req r, String table, String listField, String msg) {
        s.t(table).add(declaration(r, listField));
        return ok(r, msg);
    }

    Routes dangerous() {
        s.on("api/crewuser/isWhpsb", this::certified);
        s.on("base/orgGoodsLiquidsDeclare/findImg", r -> signImage(r, "declareList", "散装液体危险货物申报单"));
        s.on("base/orgGoodsPackagedDeclare/findImg", r -> signImage(r, "orgGoodsPackagedDeclareList", "包装危险货物申报单"));
        s.on("base/orgGoodsLiquidsDeclare/addOrgGoodsLiquidsDeclare", r -> declare(r, "fluids", "declareList", "添加成功"));
        s.on("base/orgGoodsPackagedDeclare/addOrgGoodsPackagedDeclare", r -> declare(r, "solids", "orgGoodsPackagedDeclareList", "提交成功"));
        s.on("base/orgGoodsLiquidsDeclare/findnNewestOne", r -> newest(r, "fluids", "liquidsDeclare", "fluidBeanList"));
        s.on("base/orgGoodsPackagedDeclare/findnNewestOne", r -> newest(r, "solids", "packagedDeclare", "solidBeanList"));
        s.on("base/orgGoodsLiquidsDeclare/findLiquidsDeclareByPage", r -> list(r, "fluids"));
        s.on("base/orgGoodsPackagedDeclare/findPackagedDeclareByPage", r -> list(r, "solids"));
        s.on("base/orgGoodsLiquidsDeclare/findLiquidsDeclare", r -> {
            Row d = mine(r, "fluids", r.s("id"));
            List<Row> water = new ArrayList<>();
            for (Object w : (List<?>) d.get("water")) water.add(m("waterBean", w));
            return m("liquidsDeclare", head(d, false), "declareLists", d.get("goods"), "declareWater", water);
        });
        s.on("base/orgGoodsPackagedDeclare/findPackagedDeclareDetails", r -> {
            Row d = mine(r, "solids", r.s("id"));
            return m("packagedDeclare", head(d, false), "declareLists", d.get("goods"));
        });
        s.on("base/orgDangerousGoodsType/findByPage", r -> page(r, s.all("chemicals", x -> has(x.get("name"), r.s("searchKey"))
                || has(x.get("code"), r.s("searchKey")) || has(x.get("anothername"), r.s("searchKey")) || has(x.get("englishname"), r.s("searchKey")))));
        s.on("base/dangerousGoodsList/findListByNum", r -> s.all("goods", x -> has(x.get("num"), r.s("num"))));
        s.on("base/dangerousGoodsList/findListByClassCode", r -> s.all("goods", x -> str(x.get("classCode")).startsWith(r.s("classCode"))));
        s.on("base/dangerousGoodsList/findListByNameDesc", r -> s.all("goods", x -> has(x.get("nameDesc"), r.s("nameDesc"))));
        s.on("base/resPort/findResPortByShipId", r -> s.all("ports", x -> has(x.get("name"), r.s("portName"))));
        return this;
    }

    // ---- dictionaries, help files, pushes, notices, accidents, version, uploads ----

    /** Push messages sent to the user's ships, by type and send time. */
    List<Row> pushes(Req r, String table) {
        List<Object> mine = new ArrayList<>();
        for (Row v : myShips(r, "")) mine.add(v.get("cbsbh"));
        return s.all(table, x -> mine.contains(x.get("cbsbh")) && is(x.get("sendType"), r.s("sendType")) && within(x.get("sendtime"), r, "startTime", "endTime"));
    }

    Routes info() {
        for (String n : "5 7 8 9 10 11 12 14 15".split(" ")) s.on("base/dic/" + n, r -> dic(n));
        s.on("base/maritimeLawsRelease/findMaritimeLawsRelease", r -> s.t("laws"));
        s.on("base/safetyEducationMsgRelease/findList", r -> s.t("safety"));
        s.on("base/msgPlatformSend/MsgPlatformSendByPage", r -> page(r, pushes(r, "platformPush")));
        s.on("base/msgElecSend/MsgElecSendByPage", r -> page(r, pushes(r, "elecPush")));
        s.on("base/message/add", r -> {
            String type = dicName("15", r.need("messageType", "请选择信息类型"));
            r.need("pictureAddr", "至少上传一张图片");
            Row x = m("guid", s.id(), "messageTypeName", type, "releaseDate", now(), "startDate", r.s("startTime"), "endDate", r.s("endTime"));
            x.putAll(r.p);
            s.t("notices").add(x);
            return ok(r, "发布成功");
        });
        s.on("base/message/getMessageByPage", r -> page(r, rev(s.all("notices", x -> is(x.get("messageType"), r.s("messageType"))
                && within(x.get("releaseDate"), r, "startTime", "endTime")))));
        s.on("base/message/*", r -> s.get("notices", "guid", r.rest, "信息不存在"));
        s.on("base/mapAccidentSpotMark/add", r -> {
            String type = dicName("14", r.need("accidentType", "请选择事故类型"));
            r.need("image", "至少上传一张图片");
            Row x = m("id", s.id(), "accidentTypeName", type);
            x.putAll(r.p);
            s.t("accidents").add(x);
            return ok(r, "发布成功");
        });
        s.on("base/mapAccidentSpotMark/getAccidentByPage", r -> page(r, rev(s.all("accidents", x -> is(x.get("accidentType"), r.s("accidentType"))
                && within(x.get("startTimeStr"), r, "startTimeStr", "endTimeStr")))));
        s.on("base/mapAccidentSpotMark/*", r -> s.get("accidents", "id", r.rest, "事故不存在"));
        s.on("base/appVersion/version", r -> {
            List<Row> l = s.all("versions", x -> r.s("appType").equals(str(x.get("appType"))) && r.s("sysType").equals(str(x.get("sysType"))));
            if (l.isEmpty()) throw new Fail("暂无版本信息");
            return l.get(l.size() - 1);
        });
        s.on("api/upload/android", r -> {
            if (r.files.isEmpty()) throw new Fail("请选择上传文件");
            List<Row> out = new ArrayList<>();
            for (int i = 0; i < r.files.size(); i++) {
                String name = r.names.get(i), path = "upload/" + today().replace("-", "") + "/" + s.id()
                        + (name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg");
                s.media.put(path, r.files.get(i));
                out.add(m("path", path));
            }
            r.msg = "上传成功";
            return out;
        });
        return this;
    }

    // ---- map: tracks, mileage, weather, resources, search history ----

    Routes map() {
        s.on("base/historyTrack/findHistoryTrack", r -> {
            List<Row> out = new ArrayList<>(), l = track(r);
            for (Row p : l) out.add(pick(p, "lon", "lat", "time"));
            r.msg = String.valueOf(km(l));
            return out;
        });
        s.on("base/historyTrack/findDistance", r -> m("distance", km(track(r))));
        s.on("base/realtimeWeatherMessage/findWeatherMessage", r -> s.get("weather", "citynm", r.need("citynm", "请选择城市"), "暂无该城市天气信息"));
        s.on("base/dicHszyClass/findDicHszyClassList", r -> s.t("mapRes"));
        s.on("vresmanage/findVResManage", r -> {
            double radius = r.d("distance") * 1000;
            List<Row> out = new ArrayList<>();
            for (Row x : s.all("resources", x -> has(x.get("resourceName"), r.s("keys")) && is(x.get("resourceType"), r.s("resType")))) {
                double d = metres(r.d("lat"), r.d("lon"), num(x.get("lat")), num(x.get("lon")));
                Row v = pick(x, "resId", "resourceName", "resourceType", "lon", "lat");
                v.put("distance", String.format("%.2f", d / 1000));
                if (radius <= 0 || d <= radius) out.add(v);
            }
            return m("resList", out);
        });
        s.on("vresmanage/findVResManageOne", r -> {
            Row x = s.get("resources", "resId", r.s("resId"), "资源不存在"), v = pick(x, "resourceName", "resourceType", "lon", "lat", "description");
            if (!r.s("lon").isEmpty() && !r.s("lat").isEmpty())
                v.put("distance", String.format("%.2f", metres(r.d("lat"), r.d("lon"), num(x.get("lat")), num(x.get("lon"))) / 1000));
            return v;
        });
        s.on("vresmanage/addResource", r -> {
            r.need("resourceName", "资源名称不能为空");
            add(r, "history");
            return ok(r, "添加成功");
        });
        s.on("vresmanage/findSearchHistory", r -> page(r, rev(s.all("history", x -> r.uid().equals(x.get("scuid"))))));
        return this;
    }
}
