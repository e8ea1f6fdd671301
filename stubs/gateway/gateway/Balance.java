// Part of the stand-in for the programme's mobile gateway server (see GatewayServer), not the real service.
package gateway;

import static gateway.GatewayServer.money;

import gateway.Store.Account;
import gateway.Store.Kpj;
import java.util.ArrayList;
import java.util.List;

/** JHT balance, adding a KPJ number, complaints. */
final class Balance {
    private final Store s;

    Balance(Store s) {
        this.s = s;
    }

    /** CEKSIMPLESALDOJHT!#!phone: one "::" record of 14 fields per KPJ of that phone's account, joined by "!#!". */
    String balances(String[] f) {
        Account a = s.accountByPhone(f[1]);
        List<String> records = new ArrayList<>();
        for (Kpj k : a == null ? List.<Kpj>of() : s.kpjsOf(a)) {
            records.add(String.join("::", a.name, k.lastPaid, money(k.balance), money(k.wage), a.profile[1], k.program,
                    k.joined, k.workplace, k.status, k.headcount, money(k.wage * 0.057), k.program, k.joined, k.no));
        }
        if (records.isEmpty()) return "99:Data saldo JHT tidak ditemukan";
        return "00:" + String.join("!#!", records);
    }

    /** TAMBAHKPJJHTNEW!#!1!#!phone!#!kpj!#!nik!#!MMddyyyy!#!status!#!email!#!pin: body 00|message or 99|message. */
    String addKpj(String[] f) {
        Account a = s.account(f[7]);
        Kpj k = s.kpj(f[3]);
        if (a == null || !a.pin.equals(f[8])) return "00:99|Email atau PIN salah";
        if (k == null) return "00:99|Nomor KPJ tidak ditemukan";
        if (!k.nik.equals(a.nik)) return "00:99|Nomor KPJ tidak terdaftar atas NIK Anda";
        if (k.owner != null) return "00:99|Nomor KPJ sudah terdaftar";
        k.owner = a;
        return "00:00|KPJ " + k.no + " berhasil ditambahkan";
    }

    /** INQSINGLEPENGADUAN!#!nik: body 00|kpj;kpj; (KPJs that already have a complaint) or 99|message. */
    String complaintInquiry(String[] f) {
        StringBuilder sb = new StringBuilder();
        for (Kpj k : s.kpjs) if (k.nik.equals(f[1]) && s.complaints.containsKey(k.no)) sb.append(k.no).append(';');
        return sb.length() == 0 ? "00:99|Belum ada pengaduan" : "00:00|" + sb;
    }

    /** SUBMITPENGADUAN!#!name!#!phone!#!email!#!kpj!#!nik!#!workplace!#!text: one complaint a KPJ. */
    String submitComplaint(String[] f) {
        Kpj k = s.kpj(f[4]);
        if (k == null || !k.nik.equals(f[5])) return "99:Nomor KPJ tidak terdaftar atas NIK Anda";
        if (s.complaints.containsKey(k.no)) return "99:Pengaduan untuk KPJ ini sudah dikirim";
        if (f[7].isBlank()) return "99:Isi pengaduan kosong";
        s.complaints.put(k.no, f[7]);
        return "00:Pengaduan diterima dengan nomor ADU" + String.format("%06d", s.complaints.size());
    }
}
