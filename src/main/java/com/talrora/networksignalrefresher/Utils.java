package com.talrora.networksignalrefresher;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers for toggling the radio through hidden platform services and for scheduling or cancelling
 * the app's alarms and services.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Utils {

    /**
     * Pre-21 calls hidden ConnectivityManager.setRadio through reflection; 21 and later call
     * hidden ITelephony.setCellInfoListRate instead. Every reflection failure is swallowed, so a
     * missing method just does nothing.
     */
    public static void setRadioGingerplus(Context context, boolean turnOn) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // mService is the binder proxy kept inside ConnectivityManager; setRadio is looked
                // up on that proxy, not on the manager itself.
                Field iConnectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                Object iConnectivityManager = iConnectivityManagerField.get(conman);
                Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());

                // Only logs the proxy's method names; removing it does not change behaviour.
                Method[] m = iConnectivityManagerClass.getDeclaredMethods();
                for(int i = 0; i < m.length; ++i) {
                    Log.d("methods", m[i].getName());
                }

                Method setRadio = iConnectivityManagerClass.getDeclaredMethod("setRadio", int.class, boolean.class);
                setRadio.setAccessible(true);
                // The flag is inverted: turnOn=true passes false to setRadio, turnOn=false passes
                // true. The first argument 0 is passed as is.
                setRadio.invoke(iConnectivityManager, 0, !turnOn);
            }

            catch(SecurityException e)
            {
            }
            catch(IllegalArgumentException e)
            {
            }
            catch(ClassNotFoundException e)
            {
            }
            catch(NoSuchFieldException e)
            {
            }
            catch(IllegalAccessException e)
            {
            }
            catch(NoSuchMethodException e)
            {
            }
            catch(InvocationTargetException e)
            {
            }
        }
        else
        {
            try{

                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

                // getITelephony is a private method of TelephonyManager and returns the telephony
                // binder proxy.
                Class c =  Class.forName(tm.getClass().getName());
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                Object telephonyService = m.invoke(tm);

                c = Class.forName(telephonyService.getClass().getName());

                m = c.getDeclaredMethod("setCellInfoListRate", int.class);

                m.setAccessible(true);
                // turnOn=false sets the rate to 0 and turnOn=true sets it to 10.
                if (!turnOn)
                {
                    m.invoke(telephonyService, 0);

                } else
                {
                    m.invoke(telephonyService, 10);
                }

            }

            catch (SecurityException e)
            {
            }


            catch (IllegalArgumentException e)
            {
            }
            catch (ClassNotFoundException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
            catch (NoSuchMethodException e)
            {
            }
            catch (InvocationTargetException e)
            {
            }

        }

    }

    /**
     * Cancels the AlarmSmart repeating alarm, then runs stopAuto, which cancels it again. Every
     * failure is ignored.
     */
    public static void MasterStopAutoService(Context cont)
    {
        try
        {
            Intent activate = new Intent(cont, AlarmSmart.class);
            // The PendingIntent must match the one built in StartAuto (same class, request code 0,
            // flags 0) or cancel will not find the alarm.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
            AlarmManager alarmManager = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
            try{
                for(int i=0;i<3;i++)
                {
                    try
                    {
                        alarmManager.cancel(alarmIntent);
                    }
                    catch(Exception e)
                    {}
                }
            }
            catch(Exception e)
            {
                ;
            }
        }
        catch(Exception e)
        {
            ;
        }

        try
        {
            stopAuto(cont);
        }
        catch(Exception e)
        {
            ;
        }

    }

    /**
     * Runs only when the "autoonoff_" preference is true. It stops everything first, then
     * schedules AlarmSmart every 10 minutes and restarts SmartService.
     */
    public static void StartAuto(Context cont)
    {
        try
        {
            SharedPreferences sets = cont.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            boolean b = sets.getBoolean("autoonoff_", false);

            if(b)
            {
                // stopAuto sleeps 200 ms at its end, so this call blocks the calling thread for at
                // least that long.
                stopAuto(cont);
                try
                {

                    Intent activate = new Intent(cont, AlarmSmart.class);
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
                    AlarmManager alarmManager = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
                    try
                    {
                        alarmManager.cancel(alarmIntent);
                    }
                    catch(Exception e)
                    {
                        ;
                    }
                    try
                    {

                        int minutes = 10;
                        // The first fire is 100 ms from now, then it repeats every 60000 * 10 =
                        // 600000 ms (10 minutes). ELAPSED_REALTIME_WAKEUP counts time spent asleep
                        // and wakes the device.
                        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 100, 60000 * minutes , alarmIntent);
                    }
                    catch(Exception e)
                    {
                        ;
                    }

                }
                catch(Exception e)
                {
                    ;
                }
                // Stopping first makes startService begin a fresh run instead of only delivering a
                // new start to a running instance.
                Intent serviceIntent = new Intent(cont, SmartService.class);
                try
                {
                    cont.stopService(serviceIntent);
                    ;
                }
                catch(Exception e)
                {
                    ;
                }
                cont.startService(serviceIntent);
            }

        }
        catch(Exception e)
        {
            ;
        }

    }

    /**
     * Cancels the AlarmSmart alarm, stops SmartService and tries to stop AlarmSmart as a service,
     * three times over, then sleeps 200 ms.
     */
    public static void stopAuto(Context cont)
    {

        try
        {
            Intent activate = new Intent(cont, AlarmSmart.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
            AlarmManager alarmManager = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
            try{

                for(int i=0;i<3; i++)
                {
                    try
                    {
                        alarmManager.cancel(alarmIntent);
                    }
                    catch(Exception e)
                    {
                        ;
                    }
                    try
                    {
                        Intent serviceIntent = new Intent(cont, AlarmSmart.class);
                        cont.stopService(serviceIntent);
                    }
                    catch(Exception e)
                    {
                        ;
                    }
                    Intent serviceIntent = new Intent(cont, SmartService.class);
                    // Unlike the calls above, this stopService has no inner catch. A throw here
                    // skips the remaining rounds.
                    cont.stopService(serviceIntent);
                }
            }
            catch(Exception e)
            {
                ;
            }
        }
        catch(Exception e)
        {
            ;
        }

        try
        {

            Thread.sleep(200);
        }
        catch(Exception e)
        {
            ;
        }



    }

    public static void MasterStartAuto(Context cont)
    {
        Utils.StartAuto(cont);
    }

    /** When the trigger alarm set by StartTrigSmart is due (elapsed realtime), or 0 when none is. */
    static long trigDue = 0;

    /**
     * Sets a one-shot AlarmSmartTrigger alarm that fires after the given minutes, e.g. 5 gives
     * 300000 ms. One set here that is still pending is kept, so repeated calls don't postpone it;
     * otherwise any earlier one is cancelled first.
     */
    public static void StartTrigSmart(Context cont, int minutes)
    {
        if (SystemClock.elapsedRealtime() < trigDue)
            return;
        try
        {
            StopTrigSmart(cont);
            Intent activate = new Intent(cont, AlarmSmartTrigger.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
            AlarmManager alarmManager = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
            try
            {
                alarmManager.cancel(alarmIntent);
            }
            catch(Exception e)
            {
                ;
            }
            try
            {

                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, trigDue = SystemClock.elapsedRealtime()+60000 * minutes, alarmIntent);

            }
            catch(Exception e)
            {
                ;
            }
        }
        catch(Exception e)
        {
            ;
        }

    }

    /**
     * Has no try around getBroadcast or getSystemService, so failures there reach the caller. Only
     * cancel is guarded.
     */
    public static void StopTrigSmart(Context cont)
    {
        trigDue = 0;

        Intent activate = new Intent(cont, AlarmSmartTrigger.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
        AlarmManager alarmManager = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);

        for(int i = 0; i<3; i++)

            try
            {
                alarmManager.cancel(alarmIntent);
            }
            catch(Exception e)
            {
                ;
            }

    }
    /**
     * serv must be a fully qualified class name, because it is compared with
     * ComponentName.getClassName. A null serv throws.
     */
    public static boolean isMyServiceRunning(Context c, String serv) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serv.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
