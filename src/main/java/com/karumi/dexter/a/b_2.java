package com.karumi.dexter.a;

public final class b_2
{

    private final c_2 a;

    public  b_2(c_2 permissionName) {
        this.a = permissionName;
    }

    public static b_2 a(String name) {
        return new b_2(new c_2(name));
    }

    public String a()
    {
        return this.a.a();
    }
}
