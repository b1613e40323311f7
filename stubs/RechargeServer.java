// RechargeServer: a small stand-in for the company's recharge HTTPS server, used by the tests
// and for trying the app by hand. State is kept in memory only, seeded at start from the data
// files in stubs/ (accounts.txt, operators.txt, plans.txt, content.txt), read relative to the
// current directory. Run from the project root: java stubs/RechargeServer.java [port]
// Tests: RechargeServer.start(443) once per JVM. It speaks HTTPS only (see start).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.function.Predicate;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * An in-memory HTTPS service that answers query-string requests about accounts, recharges, credit
 * transfers, money transfers and reports with plain-text or XML replies. start builds one instance
 * per JVM: the constructor loads accounts, operators, plans and content from pipe-separated files
 * under stubs/, then start loads a PKCS12 key store for TLS and routes every path to handle.
 * handle lower-cases the path and decodes the query into a map with lower-cased keys, keeping the
 * first value for each key. It passes both to answer, which is synchronized so the shared lists
 * and id counters change one request at a time. Apart from getop.aspx, each known path needs a
 * matching username and password or the reply is BAD_LOGIN, unknown paths get 404, and a runtime
 * exception becomes an "Error:" body.
 */
public class RechargeServer {
    static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final String BAD_LOGIN = "Invalid username or password";
    static final Set<String> LOGIN_PATHS = Set.of("/mobile2/authenticaton.aspx", "/mobile2/mobrecharge.aspx",
            "/ajax/offer.aspx", "/ajax/dthinfo.aspx", "/mobile2/appdetails.aspx", "/mobile2/bankdetails.aspx",
            "/mobile2/commdetails.aspx", "/mobile2/register.aspx", "/mobile2/changepwd.aspx",
            "/mobile2/changepin.aspx", "/mobile2/dispute.aspx", "/mobile2/acreport.aspx", "/mobile2/getusers.aspx",
            "/mobile2/credittransfer.aspx", "/mobile2/credittransfer2.aspx", "/mobile2/dmrtrans.aspx",
            "/mobile2/dmrtrans2.aspx", "/mobile2/statistics.aspx", "/mobile2/rechargereport.aspx",
            "/mobile_api/forgotpin");

    static class Account { int id; String username, password, pin, name, usertype, mobile, parent; BigDecimal balance, dmr; }
    static class Operator { String service, code, name, image; }
    static class Plan { String op, amount, desc; }
    static class Recharge {
        int id; String user, number, opCode, opName, type, circle, dob, status, dispute;
        BigDecimal amount; LocalDateTime date, disputeDate;
    }
    static class Ledger { int id; String user, against; BigDecimal amount, balance; LocalDateTime date; }
    static class Payment { int id; String user, sender, receiver, status, mode; BigDecimal amount, charge; LocalDateTime date; }

    private static HttpServer server;

    final List<Account> accounts = new ArrayList<>();
    final List<Operator> operators = new ArrayList<>();
    final List<Plan> plans = new ArrayList<>();
    final Map<String, String> content = new LinkedHashMap<>();
    final List<Recharge> recharges = new ArrayList<>();
    final List<Ledger> ledger = new ArrayList<>();
    final List<Payment> payments = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int nextAccount = 1, nextRecharge = 1001, nextLedger = 1, nextPayment = 5001;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        start(port);
        System.out.println("RechargeServer listening on port " + port);
    }

    /** Starts the server on the given port; later calls in the same JVM do nothing. */
    public static synchronized void start(int port) throws Exception {
        if (server != null) return;
        RechargeServer state = new RechargeServer();
        // HTTPS with stubs/server.p12: a self-signed key for the server's hosts, password "changeit";
        // the app's JVM trusts it as its trust store.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs", "server.p12"))) { keys.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.createContext("/", state::handle);
        s.start();
        server = s;
    }

    RechargeServer() throws IOException {
        for (String[] f : read("accounts.txt", 10)) {
            Account a = new Account();
            a.id = Integer.parseInt(f[0]); a.username = f[1]; a.password = f[2]; a.pin = f[3]; a.name = f[4];
            a.usertype = f[5]; a.mobile = f[6]; a.balance = money(f[7]); a.dmr = money(f[8]); a.parent = f[9];
            accounts.add(a);
            nextAccount = Math.max(nextAccount, a.id + 1);
        }
        for (String[] f : read("operators.txt", 4)) {
            Operator o = new Operator();
            o.service = f[0]; o.code = f[1]; o.name = f[2]; o.image = f[3];
            operators.add(o);
        }
        for (String[] f : read("plans.txt", 3)) {
            Plan p = new Plan();
            p.op = f[0]; p.amount = f[1]; p.desc = f[2];
            plans.add(p);
        }
        for (String[] f : read("content.txt", 2)) content.put(f[0], f[1]);
    }

    static List<String[]> read(String file, int fields) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs", file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", fields);
            if (f.length < fields) throw new IOException("Bad line in stubs/" + file + ": " + line);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            rows.add(f);
        }
        return rows;
    }

    // ---- HTTP plumbing ----

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String body;
            try {
                body = answer(ex.getRequestURI().getPath().toLowerCase(Locale.ROOT), params(ex.getRequestURI().getRawQuery()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                body = "Error: " + e;
            }
            int code = body == null ? 404 : 200;
            byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        }
    }

    static Map<String, String> params(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.putIfAbsent(k.toLowerCase(Locale.ROOT), v.trim());
        }
        return q;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** First non-empty value among the given (lower-case) parameter names, or "". */
    static String get(Map<String, String> q, String... names) {
        for (String n : names) { String v = q.get(n); if (v != null && !v.isEmpty()) return v; }
        return "";
    }

    static String money(BigDecimal v) { return String.format(Locale.US, "%.2f", v); }
    static BigDecimal money(String s) { return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP); }
    static String date(LocalDateTime d) { return d.format(SHOW); }

    /** Parses a positive amount (2 decimals) or returns null. */
    static BigDecimal amount(String s) {
        try { BigDecimal a = money(s); return a.signum() > 0 ? a : null; } catch (RuntimeException e) { return null; }
    }

    static LocalDate day(String s) {
        try { return LocalDate.parse(s, DAY); } catch (RuntimeException e) { return null; }
    }

    static String xml(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static String el(String name, Object value) { return "<" + name + ">" + xml(String.valueOf(value)) + "</" + name + ">"; }

    // ---- endpoints ----

    synchronized String answer(String path, Map<String, String> q) {
        if (path.equals("/mobile2/getop.aspx")) return operatorsXml(get(q, "service"));
        if (!LOGIN_PATHS.contains(path)) return null;
        Account me = login(q);
        if (me == null) return BAD_LOGIN;
        return switch (path) {
            case "/mobile2/authenticaton.aspx" -> "OK#" + money(me.balance) + "#" + me.name + "#" + me.usertype + "#" + me.mobile;
            case "/mobile2/mobrecharge.aspx" -> recharge(me, q);
            case "/ajax/offer.aspx" -> offers(get(q, "operator"));
            case "/ajax/dthinfo.aspx" -> dthInfo(me, get(q, "number"), get(q, "operator"));
            case "/mobile2/appdetails.aspx" -> content.getOrDefault(get(q, "type"), "No details for " + get(q, "type"));
            case "/mobile2/bankdetails.aspx" -> content.getOrDefault("Bank Details", "No details for Bank Details");
            case "/mobile2/commdetails.aspx" -> content.containsKey("Commission " + me.usertype)
                    ? "Commission for " + me.name + " (" + me.usertype + "): " + content.get("Commission " + me.usertype)
                    : "No commission details for " + me.usertype;
            case "/mobile2/register.aspx" -> register(me, q);
            case "/mobile2/changepwd.aspx" -> changePassword(me, q);
            case "/mobile2/changepin.aspx" -> changePin(me, q);
            case "/mobile2/dispute.aspx" -> dispute(me, get(q, "transtype"), get(q, "rechargeid"));
            case "/mobile2/acreport.aspx" -> ledgerXml(me);
            case "/mobile2/getusers.aspx" -> users(me);
            case "/mobile2/credittransfer.aspx" -> transfer(me, q, false);
            case "/mobile2/credittransfer2.aspx" -> transfer(me, q, true);
            case "/mobile2/dmrtrans.aspx" -> dmrTransfer(me, q);
            case "/mobile2/dmrtrans2.aspx" -> dmrReport(me, get(q, "from"), get(q, "to"));
            case "/mobile2/statistics.aspx" -> statistics(me, get(q, "from"), get(q, "to"));
            case "/mobile2/rechargereport.aspx" -> rechargeReport(me, get(q, "number"));
            case "/mobile_api/forgotpin" -> get(q, "mobile").equals(me.mobile)
                    ? "Your PIN has been sent to " + me.mobile : "Mobile number does not match the account";
            default -> null;
        };
    }

    Account login(Map<String, String> q) {
        String user = get(q, "username"), pass = get(q, "password", "pwd");
        Account a = find(user);
        return a != null && !pass.isEmpty() && a.password.equals(pass) ? a : null;
    }

    Account find(String username) {
        for (Account a : accounts) if (a.username.equalsIgnoreCase(username)) return a;
        return null;
    }

    String operatorsXml(String service) {
        StringBuilder sb = new StringBuilder("<Operators>");
        for (Operator o : operators)
            if (o.service.equalsIgnoreCase(service))
                sb.append("<Operator>").append(el("Name", o.name)).append(el("LongCode", o.code)).append(el("Image", o.image)).append("</Operator>");
        return sb.append("</Operators>").toString();
    }

    String recharge(Account me, Map<String, String> q) {
        BigDecimal amt = amount(get(q, "amount"));
        if (amt == null) return "Amount must be greater than 0";
        String number = get(q, "number"), type = get(q, "rechargetype"), code = get(q, "operatorcode");
        if (number.isEmpty()) return "Number required";
        Operator op = null;
        for (Operator o : operators) if (o.service.equalsIgnoreCase(type) && o.code.equalsIgnoreCase(code)) op = o;
        if (op == null) return "Invalid operator for " + type;
        if (me.balance.compareTo(amt) < 0) return "Insufficient balance";
        me.balance = me.balance.subtract(amt);
        Recharge r = new Recharge();
        r.id = nextRecharge++; r.user = me.username; r.number = number; r.opCode = op.code; r.opName = op.name;
        r.amount = amt; r.type = op.service; r.circle = get(q, "circlecode"); r.dob = get(q, "dob");
        r.status = "Success"; r.date = LocalDateTime.now();
        recharges.add(r);
        addLedger(me, amt.negate(), "Recharge " + r.id + " " + number, me.balance);
        return "Recharge successful. Recharge Id: " + r.id + ", Number: " + number + ", Operator: " + op.name
                + ", Amount: " + money(amt) + ", Balance: " + money(me.balance);
    }

    void addLedger(Account who, BigDecimal amount, String against, BigDecimal balanceAfter) {
        Ledger l = new Ledger();
        l.id = nextLedger++; l.user = who.username; l.amount = amount; l.against = against;
        l.balance = balanceAfter; l.date = LocalDateTime.now();
        ledger.add(l);
    }

    String offers(String operator) {
        StringBuilder sb = new StringBuilder("<table>");
        for (Plan p : plans)
            if (p.op.equalsIgnoreCase(operator))
                sb.append("<tr><td>").append(xml(p.amount)).append("</td><td>").append(xml(p.desc)).append("</td></tr>");
        return sb.append("</table>").toString();
    }

    String dthInfo(Account me, String number, String operator) {
        Recharge last = null;
        for (Recharge r : recharges)
            if (r.user.equals(me.username) && r.number.equals(number)
                    && (r.opCode.equalsIgnoreCase(operator) || r.opName.equalsIgnoreCase(operator))) last = r;
        if (last == null) return "No recharge found for " + number + " with " + operator;
        return "Last recharge of " + number + " with " + last.opName + ": Rs " + money(last.amount)
                + " on " + date(last.date) + ", status " + last.status;
    }

    String register(Account me, Map<String, String> q) {
        String mobile = get(q, "mobile"), name = get(q, "name"), username = get(q, "username1");
        if (mobile.isEmpty() || name.isEmpty() || username.isEmpty()) return "Please check all the field(s)";
        if (!mobile.matches("\\d{10}")) return "Mobile number must be 10 digits";
        if (find(username) != null) return "Username already exists";
        Account a = new Account();
        a.id = nextAccount++; a.username = username; a.password = String.format("%06d", random.nextInt(1_000_000));
        a.pin = mobile.substring(6); a.name = name; a.mobile = mobile; a.parent = me.username;
        a.usertype = get(q, "usertype").isEmpty() ? "Retailer" : get(q, "usertype");
        a.balance = BigDecimal.ZERO.setScale(2); a.dmr = BigDecimal.ZERO.setScale(2);
        accounts.add(a);
        return "Account created. Username: " + a.username + " Password: " + a.password;
    }

    String changePassword(Account me, Map<String, String> q) {
        String oldPw = get(q, "oldpassword"), newPw = get(q, "newpassword");
        if (newPw.isEmpty()) return "New password required";
        if (!oldPw.equals(me.password)) return "Old password is wrong";
        me.password = newPw;
        return "Password changed successfully";
    }

    String changePin(Account me, Map<String, String> q) {
        String oldPin = get(q, "oldpassword", "oldpin"), newPin = get(q, "newpassword", "newpin");
        if (newPin.isEmpty()) return "New PIN required";
        if (!oldPin.equals(me.pin)) return "Old PIN is wrong";
        me.pin = newPin;
        return "PIN changed successfully";
    }

    String dispute(Account me, String type, String id) {
        if (!type.equalsIgnoreCase("RD") && !type.equalsIgnoreCase("CD")) return "Invalid TransType";
        Recharge r = null;
        for (Recharge x : recharges) if (String.valueOf(x.id).equals(id) && x.user.equals(me.username)) r = x;
        if (type.equalsIgnoreCase("CD"))
            return r == null || r.dispute == null ? "No dispute found for recharge " + id
                    : "Dispute for recharge " + id + ": " + r.dispute + " (opened " + date(r.disputeDate) + ")";
        if (r == null) return "Recharge " + id + " not found";
        if (r.dispute != null) return "Dispute already open for recharge " + id;
        r.dispute = "Open"; r.disputeDate = LocalDateTime.now();
        return "Dispute opened for recharge " + id;
    }

    String ledgerXml(Account me) {
        StringBuilder sb = new StringBuilder("<Accounts>");
        for (int i = ledger.size() - 1; i >= 0; i--) {
            Ledger l = ledger.get(i);
            if (!l.user.equals(me.username)) continue;
            sb.append("<Account>").append(el("Id", l.id)).append(el("Amount", money(l.amount))).append(el("Against", l.against))
              .append(el("Date", date(l.date))).append(el("Balance", money(l.balance))).append("</Account>");
        }
        return sb.append("</Accounts>").toString();
    }

    String users(Account me) {
        StringJoiner sj = new StringJoiner(",");
        for (Account a : accounts) if (a.parent.equalsIgnoreCase(me.username)) sj.add(a.id + "-" + a.name);
        return sj.toString();
    }

    String transfer(Account me, Map<String, String> q, boolean dmr) {
        Account other = null;
        for (Account a : accounts)
            if (String.valueOf(a.id).equals(get(q, "credituser")) && a.parent.equalsIgnoreCase(me.username)) other = a;
        if (other == null) return "User not found";
        BigDecimal amt = amount(get(q, "amount"));
        if (amt == null) return "Amount must be greater than 0";
        String type = get(q, "transtype").toUpperCase(Locale.ROOT);
        if (!type.equals("C") && !type.equals("D")) return "Invalid TransType";
        boolean credit = type.equals("C");
        Account from = credit ? me : other, to = credit ? other : me;
        if ((dmr ? from.dmr : from.balance).compareTo(amt) < 0)
            return credit ? "Insufficient balance" : "Insufficient balance of " + other.name;
        if (dmr) { from.dmr = from.dmr.subtract(amt); to.dmr = to.dmr.add(amt); }
        else { from.balance = from.balance.subtract(amt); to.balance = to.balance.add(amt); }
        String p = dmr ? "DMR " : "";
        addLedger(me, credit ? amt.negate() : amt, cap(p + (credit ? "credit to " : "debit from ") + other.username), dmr ? me.dmr : me.balance);
        addLedger(other, credit ? amt : amt.negate(), cap(p + (credit ? "credit from " : "debit by ") + me.username), dmr ? other.dmr : other.balance);
        return cap(p + (credit ? "credit" : "debit")) + " of Rs " + money(amt) + (credit ? " to " : " from ") + other.name
                + " done. Your " + p + "balance: " + money(dmr ? me.dmr : me.balance);
    }

    static String cap(String s) { return Character.toUpperCase(s.charAt(0)) + s.substring(1); }

    String dmrTransfer(Account me, Map<String, String> q) {
        String sender = get(q, "sender"), receiver = get(q, "receiver"), mode = get(q, "mode").toUpperCase(Locale.ROOT);
        if (sender.isEmpty() || receiver.isEmpty()) return "Please check all the field(s)";
        BigDecimal amt = amount(get(q, "amount"));
        if (amt == null) return "Amount must be greater than 0";
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) return "Invalid mode";
        BigDecimal charge = amt.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP).max(new BigDecimal("5.00"));
        if (me.dmr.compareTo(amt.add(charge)) < 0) return "Insufficient DMR balance";
        me.dmr = me.dmr.subtract(amt.add(charge));
        Payment p = new Payment();
        p.id = nextPayment++; p.user = me.username; p.sender = sender; p.receiver = receiver; p.amount = amt;
        p.charge = charge; p.status = "Success"; p.mode = mode; p.date = LocalDateTime.now();
        payments.add(p);
        return "Transfer successful. Id: " + p.id + ", Amount: " + money(amt) + ", Charge: " + money(charge)
                + ", DMR balance: " + money(me.dmr);
    }

    static Predicate<LocalDateTime> range(String from, String to) {
        LocalDate f = day(from), t = day(to);
        if (f == null || t == null) return null;
        return d -> !d.toLocalDate().isBefore(f) && !d.toLocalDate().isAfter(t);
    }

    String dmrReport(Account me, String from, String to) {
        Predicate<LocalDateTime> in = range(from, to);
        if (in == null) return "Invalid date";
        BigDecimal total = BigDecimal.ZERO;
        StringBuilder sb = new StringBuilder("<Payments>");
        for (int i = payments.size() - 1; i >= 0; i--) {
            Payment p = payments.get(i);
            if (!p.user.equals(me.username) || !in.test(p.date)) continue;
            total = total.add(p.amount);
            sb.append("<Payment>").append(el("Id", p.id)).append(el("Username", p.user)).append(el("Sender", p.sender))
              .append(el("Receiver", p.receiver)).append(el("Amount", money(p.amount))).append(el("Charge", money(p.charge)))
              .append(el("Status", p.status)).append(el("Mode", p.mode)).append(el("Date", date(p.date))).append("</Payment>");
        }
        return "Total: " + money(total) + "#" + sb.append("</Payments>");
    }

    String statistics(Account me, String from, String to) {
        Predicate<LocalDateTime> in = range(from, to);
        if (in == null) return "Invalid date";
        Map<String, int[]> counts = new LinkedHashMap<>();
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (Operator o : operators) { counts.putIfAbsent(o.service, new int[1]); sums.putIfAbsent(o.service, BigDecimal.ZERO); }
        int n = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (Recharge r : recharges) {
            if (!r.user.equals(me.username) || !in.test(r.date)) continue;
            counts.computeIfAbsent(r.type, k -> new int[1])[0]++;
            sums.merge(r.type, r.amount, BigDecimal::add);
            n++;
            total = total.add(r.amount);
        }
        StringBuilder sb = new StringBuilder("<b>Recharge summary " + xml(from) + " to " + xml(to) + "</b><br/>");
        for (String type : counts.keySet())
            if (counts.get(type)[0] > 0)
                sb.append(xml(type)).append(": ").append(counts.get(type)[0]).append(" recharge(s), Rs ").append(money(sums.get(type))).append("<br/>");
        return sb.append("Total: ").append(n).append(" recharge(s), Rs ").append(money(total)).toString();
    }

    String rechargeReport(Account me, String number) {
        StringBuilder sb = new StringBuilder("<Recharges>");
        for (int i = recharges.size() - 1; i >= 0; i--) {
            Recharge r = recharges.get(i);
            if (!r.user.equals(me.username) || (!number.isEmpty() && !r.number.equals(number))) continue;
            sb.append("<Recharge>").append(el("Id", r.id)).append(el("Number", r.number)).append(el("Operator", r.opName))
              .append(el("Amount", money(r.amount))).append(el("Status", r.status)).append(el("Date", date(r.date))).append("</Recharge>");
        }
        return sb.append("</Recharges>").toString();
    }
}
