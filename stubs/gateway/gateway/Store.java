package gateway;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The gateway stand-in's data: read from the data file, then changed in memory by the messages. */
final class Store {
    static final class Account {
        String email, pin, nik, name, birth, phone;
        boolean phoneOk, emailOk;
        String[] profile; // postcode, address, district, province, regency, gender, birthplace
    }

    static final class Kpj {
        String no, nik, workplace, status, headcount, joined, lastPaid, program;
        Account owner;
        long balance, wage;
    }

    static final class Claim {
        String kpj, number, date, status, note, remark, cause;
    }

    final List<Account> accounts = new ArrayList<>();
    final List<Kpj> kpjs = new ArrayList<>();
    final List<Claim> claims = new ArrayList<>();
    final Map<String, List<String[]>> rows = new HashMap<>();
    final Map<String, long[]> sequences = new HashMap<>();
    final Map<String, String> prefixes = new HashMap<>();
    final List<String> issued = new ArrayList<>();
    final Map<Account, String> codes = new HashMap<>();
    final Map<Account, String> newEmails = new HashMap<>();
    final Map<Account, String> newPhones = new HashMap<>();
    final Map<String, String> complaints = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random(55031);
    String version;

    static Store load(Path file) throws IOException {
        Store s = new Store();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] p = line.split("\\|", -1);
            for (int i = 0; i < p.length; i++) if (p[i].equals("-")) p[i] = "";
            String[] v = Arrays.copyOfRange(p, 1, p.length);
            switch (p[0]) {
                case "version": s.version = v[0]; break;
                case "account": s.accounts.add(account(v)); break;
                case "kpj": s.kpjs.add(s.kpj(v)); break;
                case "claim": s.claims.add(claim(v[0], v[1], v[2], v[3], v[4], v[5], "")); break;
                case "sequence":
                    s.prefixes.put(v[0], v[1]);
                    s.sequences.put(v[0], new long[] {Long.parseLong(v[2])});
                    break;
                default: s.rows(p[0]).add(v);
            }
        }
        return s;
    }

    private static Account account(String[] v) {
        Account a = new Account();
        a.email = v[0];
        a.pin = v[1];
        a.nik = v[2];
        a.name = v[3];
        a.birth = v[4];
        a.phone = v[5];
        a.phoneOk = v[6].equals("Y");
        a.emailOk = v[7].equals("Y");
        a.profile = Arrays.copyOfRange(v, 8, 15);
        return a;
    }

    /** Accounts come before KPJ lines in the file, so the owner is known here. */
    private Kpj kpj(String[] v) {
        Kpj k = new Kpj();
        k.no = v[0];
        k.nik = v[1];
        k.owner = account(v[2]);
        k.balance = Long.parseLong(v[3]);
        k.wage = Long.parseLong(v[4]);
        k.workplace = v[5];
        k.status = v[6];
        k.headcount = v[7];
        k.joined = v[8];
        k.lastPaid = v[9];
        k.program = v[10];
        return k;
    }

    static Claim claim(String kpj, String number, String date, String status, String note, String remark, String cause) {
        Claim c = new Claim();
        c.kpj = kpj;
        c.number = number;
        c.date = date;
        c.status = status;
        c.note = note;
        c.remark = remark;
        c.cause = cause;
        return c;
    }

    List<String[]> rows(String kind) {
        return rows.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    Account account(String email) {
        for (Account a : accounts) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    Account accountByPhone(String phone) {
        for (Account a : accounts) if (a.phone.equals(intl(phone))) return a;
        return null;
    }

    List<Account> sameNik(Account a) {
        List<Account> list = new ArrayList<>();
        for (Account b : accounts) if (!a.nik.isEmpty() && b.nik.equals(a.nik)) list.add(b);
        return list;
    }

    Kpj kpj(String no) {
        for (Kpj k : kpjs) if (k.no.equals(no.trim())) return k;
        return null;
    }

    List<Kpj> kpjsOf(Account a) {
        List<Kpj> list = new ArrayList<>();
        for (Kpj k : kpjs) if (k.owner == a) list.add(k);
        return list;
    }

    Claim claimByAgenda(String agenda) {
        for (Claim c : claims) if (c.number.equals(agenda)) return c;
        return null;
    }

    /** A new six-digit code for the account; it replaces the one sent before. */
    String newCode(Account a) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(a, code);
        return code;
    }

    boolean codeMatches(Account a, String code) {
        return code.equals(codes.get(a));
    }

    /** "0812..." and "62812..." name the same phone. */
    static String intl(String phone) {
        String p = phone.replaceAll("[^0-9]", "");
        return p.startsWith("0") ? "62" + p.substring(1) : p;
    }
}
