/*
 * Application class that sets up process-wide state at startup: a static instance and context,
 * vector drawables from resources, and one connectivity receiver for network and Wi-Fi state
 * broadcasts that stays registered for the life of the process. getWorkManager caches the
 * WorkManager from its first call and returns it afterwards.
 */
package com.jalrera.travelizepremiumplusbeta;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.work.WorkManager;

import com.jalrera.travelizepremiumplusbeta.broadcast.NetworkChangeReciver;

public class Travelize extends Application
{
    private Context context = null;

    private static Travelize instance = null;

    private static WorkManager workManager = null;

    /**
     * The context passed on the first call decides the instance; later arguments are ignored once
     * it is cached.
     */
    public static WorkManager getWorkManager(Context context)
    {
        if (workManager == null)
        {
            workManager = WorkManager.getInstance(context);
        }

        return workManager;
    }

    public static Travelize getInstance()
    {
        return instance;
    }


    public Context getGlobalContext()
    {
        if (context == null)
        {
            context = this;
        }

        return context;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();


        context = this;
        instance = this;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        registerConnectivityReceiver();

        MultiDex.install(this);

    }


    private void registerConnectivityReceiver()
    {
        try
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // Registration errors are swallowed, so startup continues if it fails; the receiver is
            // created once and reused.
            registerReceiver(getConnectivityReceiver(), filter);


        }
        catch (Exception e)
        {

        }
    }


    private NetworkChangeReciver connectivityReceiver;


    private NetworkChangeReciver getConnectivityReceiver()
    {
        if (connectivityReceiver == null)
        {
            connectivityReceiver = new NetworkChangeReciver();
        }

        return connectivityReceiver;
    }

}
