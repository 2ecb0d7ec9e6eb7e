/*
 * Holds one country's code, name, dialling code, flag image and currency. Only code, name and flag
 * can be read back here; dialCode and currency are set only through the full constructor.
 */
package com.brivofen.gota.vo.client;

/**
 * A country the game knows: its two-letter code, name, dialling code, flag image and currency.
 */
public class CountryDescriptor {

    private String code;
    private String name;
    private String dialCode;
    /**
     * The flag is held as an int, not as a path or name.
     */
    private int flag;
    private String currency;

    /**
     * Leaves every field null, or 0 for flag, until the setters fill them.
     */
    public CountryDescriptor() {
    }

    public CountryDescriptor(String code, String name, String dialCode, int flag, String currency) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
        this.currency = currency;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlag() {
        return flag;
    }
}
