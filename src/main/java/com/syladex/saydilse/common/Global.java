/*
 * Holds process-wide static lists of menu items and country data in public fields. Each field
 * stays null until some code assigns it.
 */
package com.syladex.saydilse.common;

import com.syladex.saydilse.data.CountryList;
import com.syladex.saydilse.data.MenuItems;

import java.util.ArrayList;
import java.util.List;

public class Global {

    public static ArrayList<MenuItems> MENUITEMS  = null;


    public static List<String> COUNTRY_LIST ;
    public static List<String> COUNTRY_CODE_LIST;
    public static ArrayList<CountryList> GLOBAL_LIST ;
}
