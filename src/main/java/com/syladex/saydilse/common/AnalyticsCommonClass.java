/*
 * Defines the string names used for sign-up and login analytics. Method_ constants name the event
 * for each registration or login route and for skipping. Parameters_ constants name attached
 * fields such as email, phone, birthdate and external account ids. Value_ constants separate a
 * skipped login from a skipped registration. Editing a value changes the exact text sent wherever
 * the constant is referenced.
 */
package com.syladex.saydilse.common;

public class AnalyticsCommonClass {

   public static final String Method_AppRegister="SDS_REG";
   public static final String Method_AppLogin="SDS_LOGIN";
   public static final String Method_FacebookRegister="FACEBOOK_REG";
   public static final String  Method_FacebookLogin="FACEBOOK_LOGIN";
   public static final String Method_GoogleRegister="GOOGLE_REG";
   public static final String Method_GoogleLogin="GOOGLE_LOGIN";
   public static final String Method_TwitterRegister="TWITTER_REG";
   public static final String Method_TwitterLogin="TWITTER_LOGIN";
   public static final String Method_Skip= "SKIP";

   public static final String Parameters_UserEmail="User_Email";
   public static final String Parameters_UserPhone="User_Phone_Number";
   public static final String Parameters_UserBirthdate ="User_Birthdate";
   public static final String Parameters_FacebookId="User_Facebook_Id";
   public static final String Parameters_GoogleId="User_Google_Id";
   public static final String Parameters_TwitterId="User_Twitter_Id";
   public static final String Parameters_Skip="Skipped";

   public static final String Value_LoginSkip="login";
   public static final String Value_RegisterSkip="registration";


}
