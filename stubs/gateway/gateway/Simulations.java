// Part of the stand-in for the programme's mobile gateway server (see GatewayServer), not the real service.
package gateway;

import static gateway.GatewayServer.money;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** JHT and pension simulations; the province / regency / office browser. */
final class Simulations {
    private static final LocalDate PENSION_START = LocalDate.of(2015, 7, 1);
    private static final double WAGE_CAP_2015 = 7_000_000;
    private final Store s;

    Simulations(Store s) {
        this.s = s;
    }

    /**
     * SIMULASIJHT!#!wage!#!years!#!balance: contributions of 3.7% (employer) + 2% (worker) of the wage, paid on the
     * first of every month, growing 7% a year. Four "Label: value" lines.
     */
    String jht(String[] f) {
        double wage = number(f[1]), start = number(f[3]);
        int years = Integer.parseInt(f[2].trim());
        if (wage <= 0 || years <= 0) return "99:Upah dan jumlah tahun harus diisi";
        double monthly = wage * 0.057, rate = Math.pow(1.07, 1 / 12.0) - 1, balance = start;
        for (int m = 0; m < years * 12; m++) balance = (balance + monthly) * (1 + rate);
        double paid = monthly * 12 * years;
        return "00:Saldo Awal: Rp " + money(start) + "\nTotal Iuran: Rp " + money(paid)
                + "\nHasil Pengembangan: Rp " + money(balance - start - paid) + "\nSaldo Akhir: Rp " + money(balance);
    }

    /**
     * KALKULATORJP!#!birth dd-MM-yyyy!#!start dd-MM-yyyy!#!wage!#!yearly increase %: pension age 56, from 2019 one year
     * more every three years up to 65; the wage rises yearly, capped (7,000,000 in 2015, +6% a year), indexed 5% a
     * year to the pension year; the benefit is 1% x years of contribution x average wage, rounded up to 100, paid
     * monthly after 15 years, otherwise 3% contributions once. Body status|age|year|months|benefit|wage range|message.
     */
    String pension(String[] f) {
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        LocalDate birth = LocalDate.parse(f[1], dmy), start = LocalDate.parse(f[2], dmy);
        double wage = number(f[3]), increase = Double.parseDouble(f[4].trim().replace(',', '.')) / 100;
        if (!start.isAfter(birth) || wage <= 0) return "99:Data simulasi tidak valid";
        int age = 56;
        while (age < pensionAge(birth.getYear() + age)) age++;
        LocalDate pension = birth.plusYears(age), from = start.isBefore(PENSION_START) ? PENSION_START : start;
        int months = (int) ChronoUnit.MONTHS.between(from, pension);
        if (months <= 0) return "99:Usia pensiun sudah terlewati";
        double indexed = 0, lump = 0, low = Double.MAX_VALUE, high = 0;
        for (int m = 0; m < months; m++) {
            double cap = WAGE_CAP_2015 * Math.pow(1.06, from.plusMonths(m).getYear() - 2015);
            double w = Math.min(wage * Math.pow(1 + increase, m / 12), cap), index = Math.pow(1.05, (months - m) / 12.0);
            indexed += w * index;
            lump += 0.03 * w * index;
            low = Math.min(low, w);
            high = Math.max(high, w);
        }
        boolean monthly = months >= 180;
        double benefit = monthly ? 0.01 * months / 12.0 * indexed / months : lump;
        return "00:" + String.join("|", monthly ? "0" : "1", age + " tahun", String.valueOf(pension.getYear()),
                String.valueOf(months), "Rp " + money(Math.ceil(benefit / 100) * 100), "Rp " + money(low) + " - Rp " + money(high),
                monthly ? "Manfaat pensiun dibayarkan setiap bulan" : "Masa iuran kurang dari 15 tahun, manfaat dibayarkan sekaligus");
    }

    private static int pensionAge(int year) {
        return year < 2019 ? 56 : Math.min(65, 57 + (year - 2019) / 3);
    }

    private static double number(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }

    /** GETLISTPROPINSI: code-name items joined by ";" (2-character code). */
    String provinces() {
        List<String> list = new ArrayList<>();
        for (String[] p : s.rows("province")) list.add(p[0] + "-" + p[1]);
        return "00:" + String.join(";", list);
    }

    /** GETLISTKABUPATEN!#!province code: code-name items (4-character code) joined by ";". */
    String regencies(String[] f) {
        List<String> list = new ArrayList<>();
        for (String[] r : s.rows("regency")) if (r[0].substring(0, 2).equals(f[1])) list.add(r[0] + "-" + r[1]);
        return list.isEmpty() ? "98:Data kabupaten tidak ditemukan" : "00:" + String.join(";", list);
    }

    /** GETLISTKANTOR!#!regency code: items "<regency code>name#address" joined by ";". */
    String offices(String[] f) {
        List<String> list = new ArrayList<>();
        for (String[] o : s.rows("office")) if (o[0].equals(f[1])) list.add(o[0] + o[1] + "#" + o[2]);
        return list.isEmpty() ? "98:Kantor cabang tidak ditemukan" : "00:" + String.join(";", list);
    }
}
