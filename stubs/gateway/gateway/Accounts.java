// Part of the stand-in for the programme's mobile gateway server (see GatewayServer), not the real service.
package gateway;

import gateway.Store.Account;
import gateway.Store.Kpj;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Login, verification codes, account merge and the profile changes (e-mail, phone, PIN); banners. */
final class Accounts {
    private final Store s;
    private final String imageBase;

    Accounts(Store s, String imageBase) {
        this.s = s;
        this.imageBase = imageBase;
    }

    /**
     * LOGINSSOBYEMAIL!#!email!#!pin!#!... The body's field 0 is the inner status: 99 refused, 98 e-mail not verified
     * (98|code|message), 50 several accounts of one NIK (50|nik|email#pin#A!#!...|phone#phone), 00 the 17 fields.
     */
    String login(String[] f) {
        Account a = s.account(f[1]);
        if (a == null) return "00:99|Email tidak terdaftar";
        if (!a.pin.equals(f[2])) return "00:99|PIN yang Anda masukkan salah";
        if (!a.emailOk) return "00:98|" + s.newCode(a) + "|Kode verifikasi telah dikirim ke email " + a.email;
        List<Account> same = s.sameNik(a);
        if (same.size() > 1) {
            List<String> emails = new ArrayList<>(), phones = new ArrayList<>();
            for (Account b : same) {
                emails.add(b.email + "#" + b.pin + "#A");
                phones.add(b.phone);
            }
            return "00:50|" + a.nik + "|" + String.join("!#!", emails) + "|" + String.join("#", phones);
        }
        List<String> jht = new ArrayList<>(), rsjht = new ArrayList<>();
        for (Kpj k : s.kpjsOf(a)) {
            String active = k.status.equals("AKTIF") ? "A" : "N";
            jht.add(a.nik + "#" + k.no + "#" + active + "#" + a.email);
            rsjht.add(a.nik + "#" + k.no + "#" + active);
        }
        String[] p = a.profile;
        String profile = String.join("#", p[0], p[1], p[2], a.name, a.birth, p[3], p[4], p[5], p[6]);
        String phoneCode = a.phoneOk ? "" : s.newCode(a);
        return "00:" + String.join("|", "00", a.nik, a.pin, a.email, a.phone, "1", a.nik.isEmpty() ? "0" : "1",
                LocalDate.now().toString(), phoneCode, a.phoneOk ? "Y" : " ", String.join("!#!", jht),
                String.join("!#!", rsjht), profile, "", "", "EMPTY", imageBase);
    }

    /** CONFIRMACT!#!email!#!code: the code last sent to that account verifies its e-mail. */
    String confirmEmail(String[] f) {
        Account a = s.account(f[1]);
        if (a == null || !s.codeMatches(a, f[2])) return "99:Kode verifikasi salah";
        a.emailOk = true;
        return "00:";
    }

    /**
     * CONFIRMKPJ!#!1!#!phone!#!kpj!#!code: the code last sent to that phone's account verifies the phone; a KPJ card
     * not linked yet (of the account's NIK, or any when the account has none) is linked to that account, and a card
     * linked to another account or of another NIK is refused.
     */
    String confirmPhone(String[] f) {
        Account a = s.accountByPhone(f[2]);
        Kpj k = s.kpj(f[3]);
        if (a == null && k != null) a = k.owner;
        if (a == null) return "99:Nomor handphone tidak terdaftar";
        if (!s.codeMatches(a, f[4])) return "99:Kode verifikasi salah";
        if (k != null && (k.owner != null && k.owner != a || !a.nik.isEmpty() && !a.nik.equals(k.nik)))
            return "99:Nomor KPJ terdaftar atas nama peserta lain";
        a.phoneOk = true;
        if (k != null && k.owner == null) {
            k.owner = a;
            a.nik = k.nik;
        }
        return "00:Nomor handphone berhasil diverifikasi";
    }

    /** MAKESINGLEAKUNSSO!#!nik!#!email!#!phone: the chosen account stays, with the chosen phone and every KPJ. */
    String merge(String[] f) {
        Account keep = s.account(f[2]);
        if (keep == null || !keep.nik.equals(f[1])) return "99:Email tidak terdaftar untuk NIK ini";
        for (Account other : s.sameNik(keep)) {
            if (other == keep) continue;
            for (Kpj k : s.kpjsOf(other)) k.owner = keep;
            s.accounts.remove(other);
        }
        keep.phone = Store.intl(f[3]);
        return "00:Akun berhasil digabung";
    }

    /** RESETPINSSO!#!NAME!#!NIK!#!dd-MM-yyyy: 00 email|pin|phone, or 50 email#name#nik!#!...|phone#... */
    String findAccount(String[] f) {
        List<String> emails = new ArrayList<>(), phones = new ArrayList<>();
        Account found = null;
        for (Account a : s.accounts) {
            if (!a.nik.isEmpty() && a.nik.equals(f[2].trim()) && a.name.equalsIgnoreCase(f[1].trim())
                    && a.birth.equals(f[3].replace('-', '/'))) {
                found = a;
                emails.add(a.email + "#" + a.name + "#" + a.nik);
                phones.add(a.phone);
            }
        }
        if (found == null) return "99:Data akun tidak ditemukan";
        if (emails.size() > 1) return "50:" + String.join("!#!", emails) + "|" + String.join("#", phones);
        return "00:" + found.email + "|" + found.pin + "|" + found.phone;
    }

    /** KIRIMKODEVERIFIKASI!#!EMAIL|SMS!#!email!#!phone: body 00|code|channel or 99|message. */
    String sendCode(String[] f) {
        Account a = s.account(f[2]);
        if (a == null && f.length > 3) a = s.accountByPhone(f[3]);
        if (a == null) return "00:99|Akun tidak ditemukan";
        if (!f[1].equals("EMAIL") && !f[1].equals("SMS")) return "00:99|Jenis pengiriman tidak dikenal";
        return "00:00|" + s.newCode(a) + "|" + f[1];
    }

    /** REGISTERSSO!#!email!#!phone: a new account without NIK or PIN; body 00|code|message (the code verifies the e-mail). */
    String register(String[] f) {
        if (s.account(f[1]) != null) return "00:99|Email sudah terdaftar";
        Account a = new Account();
        a.email = f[1].trim();
        a.pin = a.nik = a.name = a.birth = "";
        a.phone = Store.intl(f[2]);
        a.profile = new String[] {"", "", "", "", "", "", ""};
        s.accounts.add(a);
        return "00:00|" + s.newCode(a) + "|Kode verifikasi telah dikirim ke email " + a.email;
    }

    /** CHANGEPIN!#!email!#!old PIN or sent code!#!new PIN. */
    String changePin(String[] f) {
        Account a = s.account(f[1]);
        if (a == null) return "99:Akun tidak ditemukan";
        if (!a.pin.equals(f[2]) && !s.codeMatches(a, f[2])) return "99:PIN lama salah";
        if (f[3].isEmpty()) return "99:PIN baru harus diisi";
        a.pin = f[3];
        s.codes.remove(a);
        return "00:PIN berhasil diubah";
    }

    /** CHANGEEMAIL1!#!old!#!new!#!pin: body 00|code|message. */
    String changeEmail1(String[] f) {
        Account a = s.account(f[1]);
        if (a == null) return "00:99|Akun tidak ditemukan";
        if (!a.pin.equals(f[3])) return "00:99|PIN yang Anda masukkan salah";
        if (s.account(f[2]) != null) return "00:99|Email sudah terdaftar";
        s.newEmails.put(a, f[2].trim());
        return "00:00|" + s.newCode(a) + "|Kode verifikasi telah dikirim ke email " + f[2].trim();
    }

    /** CHANGEEMAIL2!#!old!#!new!#!pin!#!code: the new e-mail from step 1 becomes the login. */
    String changeEmail2(String[] f) {
        Account a = s.account(f[1]);
        if (a == null) return "00:99|Akun tidak ditemukan";
        if (!a.pin.equals(f[3])) return "00:99|PIN yang Anda masukkan salah";
        if (!f[2].trim().equals(s.newEmails.get(a)) || !s.codeMatches(a, f[4])) return "00:99|Kode verifikasi salah";
        a.email = s.newEmails.remove(a);
        a.emailOk = true;
        s.codes.remove(a);
        return "00:00|Email berhasil diubah";
    }

    /** CHANGEHP!#!old!#!new!#!0 sends a code (the whole body); CHANGEHP!#!old!#!new!#!code changes the phone. */
    String changePhone(String[] f) {
        Account a = s.accountByPhone(f[1]);
        String phone = Store.intl(f[2]);
        if (a == null) return "99:Nomor handphone lama tidak terdaftar";
        Account other = s.accountByPhone(phone);
        if (other != null && other != a) return "98:Nomor handphone sudah terdaftar";
        if (f[3].equals("0")) {
            s.newPhones.put(a, phone);
            return "00:" + s.newCode(a);
        }
        if (!phone.equals(s.newPhones.get(a)) || !s.codeMatches(a, f[3])) return "99:Kode verifikasi salah";
        a.phone = s.newPhones.remove(a);
        a.phoneOk = true;
        s.codes.remove(a);
        return "00:Nomor handphone berhasil diubah";
    }

    /** GETNEWIMAGEBANNER!#!: file!#!link entries joined by "|"; the app puts the image base URL in front. */
    String banners() {
        List<String> list = new ArrayList<>();
        for (String[] b : s.rows("banner")) list.add(b[1] + "!#!" + b[2]);
        return "00:" + String.join("|", list);
    }
}
