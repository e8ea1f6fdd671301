// Part of the stand-in for the programme's mobile gateway server (see GatewayServer), not the real service.
package gateway;

import gateway.Store.Claim;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The e-claim reference lists, claim status, sequences, claim data and document uploads. */
final class Claims {
    private final Store s;

    Claims(Store s) {
        this.s = s;
    }

    /** GETLISTSEBABKLAIM: code#name#active records joined by "|". */
    String causes() {
        List<String> list = new ArrayList<>();
        for (String[] c : s.rows("cause")) list.add(String.join("#", c));
        return "00:" + String.join("|", list);
    }

    /** GETLISTDOKUMEN!#!claim code: docCode#docName records joined by "|". */
    String documents(String[] f) {
        List<String> list = new ArrayList<>();
        for (String[] d : s.rows("doc")) if (d[0].equals(f[1])) list.add(d[1] + "#" + d[2]);
        return list.isEmpty() ? "98:Dokumen untuk klaim " + f[1] + " tidak ditemukan" : "00:" + String.join("|", list);
    }

    /** Regional offices, or the branches of the levels listed ("10,20,"): id!#!level!#!name#address records. */
    String offices(String kind, String levels) {
        List<String> list = new ArrayList<>();
        for (String[] o : s.rows(kind)) {
            if (levels == null || Arrays.asList(levels.split(",")).contains(o[1])) {
                list.add(o[0] + "!#!" + o[1] + "!#!" + o[2] + "#" + o[3]);
            }
        }
        return list.isEmpty() ? "98:Kantor tidak ditemukan" : "00:" + String.join("|", list);
    }

    /** GETLISTPROPEKLAIM: the codes and the names, each a comma list: "31,32|DKI JAKARTA,JAWA BARAT". */
    String provinces() {
        List<String> codes = new ArrayList<>(), names = new ArrayList<>();
        for (String[] p : s.rows("province")) {
            codes.add(p[0]);
            names.add(p[1]);
        }
        return "00:" + String.join(",", codes) + "|" + String.join(",", names);
    }

    /** GETSTATUSKLAIM!#!kpj: number#date#status#note#remark records joined by "|". */
    String status(String[] f) {
        List<String> list = new ArrayList<>();
        for (Claim c : s.claims) {
            if (c.kpj.equals(f[1])) list.add(String.join("#", c.number, c.date, c.status, c.note, c.remark));
        }
        return list.isEmpty() ? "98:Data klaim untuk KPJ " + f[1] + " tidak ditemukan" : "00:" + String.join("|", list);
    }

    /** GENERATESEQUENCEEKLAIM!#!name: the next number of that sequence. */
    String sequence(String[] f) {
        long[] next = s.sequences.get(f[1]);
        if (next == null) return "99:Sequence " + f[1] + " tidak dikenal";
        String number = s.prefixes.get(f[1]) + next[0]++;
        s.issued.add(number);
        return "00:" + number;
    }

    /**
     * SIMPANDATAUSER!#!user!#!claim code!#!agenda!#!kpj!#!name!#!nik!#!birth!#!phone!#!email!#!pin!#!tk!#!bank!#!owner
     * !#!account: registers the claim under an agenda number the server gave out, for a KPJ of the account with that e-mail
     * and name.
     */
    String save(String[] f) {
        if (!s.issued.contains(f[3]) || s.claimByAgenda(f[3]) != null) return "98:Nomor agenda tidak valid";
        if (s.kpj(f[4]) == null) return "98:Nomor KPJ tidak terdaftar";
        if (s.kpj(f[4]).owner == null || !s.kpj(f[4]).owner.email.equalsIgnoreCase(f[9])) return "98:E-mail tidak sesuai dengan pemilik KPJ";
        if (!s.kpj(f[4]).owner.name.equals(f[5])) return "98:Nama tidak sesuai dengan pemilik KPJ";
        boolean cause = false;
        for (String[] c : s.rows("cause")) cause |= c[0].equals(f[2]) && c[2].equals("Y");
        if (!cause) return "98:Sebab klaim tidak dikenal";
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        s.claims.add(Store.claim(f[4], f[3], today, "DRAFT", f[12] + " " + f[14], "PENGAJUAN KLAIM JHT", f[2]));
        return "00:Data klaim tersimpan";
    }

    /** SIMPANFINALDATAUSER!#!...: field 3 is the agenda number, field 5 the owner's name; every document must be uploaded. */
    String submit(String[] f) {
        Claim c = s.claimByAgenda(f[3]);
        if (c == null) return "99:Data klaim tidak ditemukan";
        if (!s.kpj(c.kpj).owner.name.equals(f[5])) return "99:Nama tidak sesuai dengan pemilik KPJ";
        List<String> missing = new ArrayList<>();
        for (String[] d : s.rows("doc")) {
            if (d[0].equals(c.cause) && !s.uploads.containsKey(c.number + "|" + d[1])) missing.add(d[2]);
        }
        if (!missing.isEmpty()) return "99:Dokumen belum lengkap: " + String.join(", ", missing);
        c.status = "PROSES VERIFIKASI";
        return "00:Klaim berhasil dikirim";
    }

    /**
     * UPLOADEKLAIMDOC!#!agenda!#!kpj!#!nik!#!doc code!#!file name!#!type, posted as multipart/form-data with the
     * file in part "image": body 00|file name or 99|message. The file is kept under agenda and document code.
     */
    String upload(String[] f, byte[] body, String contentType) {
        Claim c = s.claimByAgenda(f[1]);
        if (c == null) return "00:99|Nomor agenda tidak ditemukan";
        boolean known = false;
        for (String[] d : s.rows("doc")) known |= d[0].equals(c.cause) && d[1].equals(f[4]);
        if (!known) return "00:99|Kode dokumen tidak sesuai dengan klaim";
        byte[] file = filePart(body, contentType, "image");
        if (file == null || file.length == 0) return "00:99|Berkas tidak ada";
        s.uploads.put(c.number + "|" + f[4], file);
        return "00:00|" + f[5];
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] filePart(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char a byte, so indexes match
        int part = text.indexOf("name=\"" + name + "\"");
        if (part < 0) return null;
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }
}
