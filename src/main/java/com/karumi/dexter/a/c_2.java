package com.karumi.dexter.a;

public  final class c_2
{
    private final String a;

    public c_2(String name)
    {
        this.a = name;
    }

    public String a()
    {
        return this.a;
    }

    @Override
    public String toString()
    {
        StringBuilder message = new StringBuilder().append("Permission name: ").append(this.a);
        return message.toString();
    }
}
