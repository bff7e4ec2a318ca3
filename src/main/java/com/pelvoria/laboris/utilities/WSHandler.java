/*
 * Signs a user in against a SOAP web service and loads the vacancy list for the home screen. Login
 * builds a signed request from the device id, app id and Base64-encrypted credentials, turns the
 * response into a LoginResult and a User, and records the outcome in preferences under key "u". On
 * success it also sets the app user in Constants and fetches the CV and candidates through
 * Services. LoadHomeVacancies drives the shared SearchFilter through Services searches and copies
 * any vacancies found in the shared VacancyItems into HomeVacanciesAdapter.
 */
package com.pelvoria.laboris.utilities;

import android.content.Context;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.HomeVacanciesAdapter;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.User;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.SearchFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class WSHandler
{
    private static WSHandler instance = null;
    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static WSHandler getInstance() {
        if (instance == null) {
            instance = new WSHandler();
        }
        return instance;
    }
    // Empty string for "anyType" placeholders returned by the service
    private String GetStringValue(String dato){
        // If dato is null, indexOf throws, and the caught exception leaves this default; e.g.
        // "anyType{}" yields "" while "Madrid" comes back unchanged.
        String result="";
        try{
            result= dato.indexOf("anyType") > -1 ? "" : dato;
        }catch(Exception e){

        }
        return result;
    }
    /**
     * Returns false without calling the service when Utils reports no connection, and also when
     * the response has no readable LoginResult; otherwise the answer comes from
     * LoginResult.isLoggedIn.
     */
    public boolean Login(Context context, String username, String password){
        boolean result;
        String error="";
        if(Utils.InternetAvailable(context)){
            Encryption enc=new Encryption(Constants.getEncStr());
            // The signature is the MD5 of the encrypted concatenation of "1", the encrypted device
            // id twice, "21", then the encrypted username and password; changing any piece or
            // their order changes sig.
            String sig=enc.md5(enc.encryptAsBase64("1" + enc.encryptAsBase64(Constants.getDEVICEID()) + enc.encryptAsBase64(Constants.getDEVICEID()) + "21" + enc.encryptAsBase64(username) + enc.encryptAsBase64(password)));
            SoapObject request = new SoapObject("http://tempuri.org/", "Login");
            request.addProperty("MobileSystem",Constants.MOBILE_SYSTEM);
            request.addProperty("DeviceId",Constants.getDEVICEID());
            // DeviceToken carries the device id, matching the second device-id piece hashed into
            // the signature.
            request.addProperty("DeviceToken",Constants.getDEVICEID());
            request.addProperty("AppId",Constants.SERVICES_APP_ID);
            request.addProperty("Signature",sig);
            request.addProperty("Username", enc.encryptAsBase64(username));
            request.addProperty("Password",enc.encryptAsBase64(password));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 write parameters in the namespace-qualified form that
            // .NET services read.
            envelope.dotNet = true;
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
            envelope.setOutputSoapObject(request);
            AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(Constants.getWSUrl());
            androidHttpTransport.debug = true;
            try
            {
                // A failed call is not reported here; bodyIn is then missing or a fault, so the
                // cast or the LoginResult lookup below throws and takes the "Error Login" path.
                androidHttpTransport.call("http://tempuri.org/Login", envelope);
            }
            catch (Exception exception)
            {
            }
            SoapObject lg;
            try
            {
                 SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                 lg = (SoapObject) resultsRequestSOAP.getProperty("LoginResult");
            }
            catch (Exception exception)
            {
                // Even this failure is stored under "u", so whatever reads that preference sees
                // the error text.
                LoginResult retValue = new LoginResult();
                retValue.setError("Error Login");
                Utils.setPreferences(context, "u", retValue);
                return false;
            }
            LoginResult retValue = new LoginResult();
            if(lg!=null){
                try
                {
                    // If Error cannot be read, error stays empty and the code goes on as if the
                    // server reported no error.
                    error=GetStringValue(lg.getProperty("Error").toString());
                    retValue.setError(error);
                }catch(Exception e){
                }
            }
            // Success needs both a LoginResult and an empty error; an "anyType" error counts as
            // empty through GetStringValue.
            if(lg!=null && error.equals("")){
                retValue.setValue (GetStringValue(lg.getProperty("Value").toString()));
                SoapObject userMobile= (SoapObject) lg.getProperty ("User");
                User u = new User();
                u.setUserId(GetStringValue(userMobile.getProperty ("UserId").toString()));
                u.setUserEmail(GetStringValue(userMobile.getProperty ("UserEmail").toString()));
                u.setName(GetStringValue(userMobile.getProperty ("Name").toString()));
                u.setSurname(GetStringValue(userMobile.getProperty ("Surname").toString()));
                u.setAddress(GetStringValue(userMobile.getProperty ("Address").toString()));
                u.setZipCode(GetStringValue(userMobile.getProperty ("ZipCode").toString()));

                // Numeric fields skip GetStringValue and are parsed directly, so a non-numeric
                // value throws NumberFormatException out of Login.
                u.setCountryId(Integer.parseInt(userMobile.getProperty ("CountryId").toString()));
                u.setProvinceId(Integer.parseInt(userMobile.getProperty ("ProvinceId").toString()));
                u.setZoneId(Integer.parseInt(userMobile.getProperty ("ZoneId").toString()));
                u.setCityId(Integer.parseInt(userMobile.getProperty ("CityId").toString()));

                u.setPhone(GetStringValue(userMobile.getProperty ("Phone").toString()));
                u.setMovile(GetStringValue(userMobile.getProperty ("Movile").toString()));

                // parse reads only the leading date, so "1990-05-17T00:00:00" becomes 17 May 1990;
                // one date that fails to parse skips the remaining dates because they share this
                // try.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try
                {
                    date = formatter.parse(userMobile.getProperty ("BirthDate").toString());
                    u.setBirthDate(date);
                    date = formatter.parse(userMobile.getProperty ("LastLoginDate").toString());
                    u.setLastLoginDate(date);
                    date = formatter.parse(userMobile.getProperty ("RegistrationDate").toString());
                    u.setRegistrationDate(date);
                }
                catch (Exception exception)
                {
                }
                // These values must fit a short, -32768 to 32767, or parseShort throws.
                u.setNDR(Short.parseShort(userMobile.getProperty ("NDR").toString()));
                u.setCorreoDirect(Short.parseShort(userMobile.getProperty ("CorreoDirect").toString()));
                u.setEstado(Short.parseShort(userMobile.getProperty ("Estado").toString()));

                u.setCVStatus(Integer.parseInt(userMobile.getProperty ("CVStatus").toString()));
                u.setLatitude(Double.parseDouble(userMobile.getProperty ("Latitude").toString()));
                u.setLongitude(Double.parseDouble(userMobile.getProperty ("Longitude").toString()));
                u.setPrivacityLevelId(Short.parseShort(userMobile.getProperty ("PrivacityLevelId").toString()));

                retValue.set_User (u);
                // The result is stored and the user is set in Constants before getCV and
                // getCandidates are called.
                Utils.setPreferences (context, "u", retValue);
                Constants.setAppUser (u);
                Services.getCV(context);
                Services.getCandidates (context,false);
            }
            else
                Utils.setPreferences (context, "u", retValue);
            // On a failed login the stored result holds the server's error text, or no error when
            // LoginResult was null.
            result=retValue.isLoggedIn();
        }
        else{
            LoginResult retValue = new LoginResult();
            retValue.setError("Sin conexion");
            Utils.setPreferences (context, "u", retValue);
            result=false;
        }
        return result;
    }


    private void LoadHomeVacancies(Context context)
    {
        // Clears the keyword first so the user search is not narrowed by text from an earlier
        // search.
        SearchFilter.getInstance(true, false).setKeyword ("");
        if (Constants.AppUser() != null)
        {
            SearchFilter.getInstance().setUserId(Constants.AppUser().getUserId ());
            Services.getVacancies (context, false);
            // If the user-based search finds nothing, the filter is rebuilt from the last saved
            // search and the search runs again.
            if (VacancyItems.getInstance().getCount() == 0)
            {
                SearchFilter.getInstance(true,false);
                SearchFilter.getInstance().setFromLastSearch (context);
                Services.getVacancies (context, false);
            }
        }
        else
        {
            SearchFilter.getInstance(true, false);
            SearchFilter.getInstance().setFromLastSearch (context);
            Services.getVacancies (context, false);
        }
        // When nothing is loaded, the adapter keeps whatever home list it already had.
        boolean loaded = VacancyItems.getInstance().getCount() > 0;
        if (loaded)
        {
            // clone gives the adapter a shallow copy, so adding or removing entries in
            // VacancyItems' list later does not change the adapter's list.
            HomeVacanciesAdapter.getInstance().setHomeSearch ((ArrayList)VacancyItems.getInstance().getVacancies().clone ());
        }
    }
}
