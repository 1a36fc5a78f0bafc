package com.syladex.saydilse.data;

/**
 * Pairs a name with an inbox count string; only code in this package can construct one.
 */
public   class Data{
    public  String name;
    public String inboxCount;
    Data(String  name,String inboxCount)
    {
        this.name = name;
        this.inboxCount = inboxCount;

    }


}
