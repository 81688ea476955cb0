/*
 * Startup screen that chooses between automatic sign-in and the manual login screen, based on
 * credentials kept in the "test" preferences. When a user name, password and chat password are all
 * stored, it signs in to the app server through DataService. The reply arrives on handler as
 * message 0. A successful reply caches the profile and then starts the GotyeAPI chat login, whose
 * onLogin callback opens MainActivity or LoginActivity. Without stored credentials, onResume
 * schedules a two-second jump to LoginActivity, and onPause cancels it.
 */
package com.ys.pharmacist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.LoginListener;
import com.ys.pharmacist.entity.LoginInfo;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

public class Splash extends ActivitySupport implements LoginListener {
    /**
     * Set only in onCreate, when all three stored credentials are present; onResume reads it to
     * decide whether to skip the timed jump to the login screen.
     */
    private boolean isAutoLogin = false;
    private String name;
    private String password;
    /**
     * Separate password used only for the GotyeAPI chat login; password goes to the app server
     * instead.
     */
    private String gotyePassword;
    private DataService dataService = new DataService();
    /**
     * Carries the delayed jump to LoginActivity; onPause clears it so the jump never fires while
     * the activity is paused.
     */
    private Handler delayHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences sPreferences = getSharedPreferences("test", MODE_PRIVATE);
        name = sPreferences.getString("userName", "");
        password = sPreferences.getString("password", "");
        gotyePassword = sPreferences.getString("gotyePassword", "");

        // All three values must be non-empty; if any one is missing, the activity falls back to
        // the manual path in onResume.
        if (!name.equals("") && !password.equals("") && !gotyePassword.equals("")) {
            isAutoLogin = true;

            initGotyeAPI();
            // Any existing chat session is logged out and this activity is registered as
            // LoginListener before the server login, so the later GotyeAPI login reports to
            // onLogin here.
            GotyeAPI.getInstance().logout();
            GotyeAPI.getInstance().addListener(this);

            login();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isAutoLogin) {
            // Posted on every resume, so returning after a pause restarts the full 2000 ms wait.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent loginIntent = new Intent(Splash.this, LoginActivity.class);
                    Splash.this.startActivity(loginIntent);
                    Splash.this.finish();
                }
            }, 2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing every pending callback cancels the delayed jump while paused; onResume posts it
        // again when the activity comes back.
        delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters from GotyeAPI so later login events no longer reach this finished activity.
        GotyeAPI.getInstance().removeListener(this);
    }

    /**
     * 登陆服务器的回调
     *
     * @param code   返回码
     * @param user  当前登陆用户
     */
    @Override
    public void onLogin(int code, GotyeUser user) {
        System.out.println("登陆Code = " + code);
        // Codes 0, 5 and 6 all open MainActivity; 6 also shows an offline notice, 0 shows a
        // success toast and 5 shows nothing. Any other code is shown in a toast and leads back to
        // LoginActivity.
        if (code == 0 || code == 5 || code == 6) {
            Intent intent = new Intent(Splash.this, MainActivity.class);
            Splash.this.startActivity(intent);
            Splash.this.finish();

            if (code == 6) {
                Toast.makeText(Splash.this, "您当前处于离线状态", Toast.LENGTH_SHORT).show();
            } else if (code == 0) {
                Toast.makeText(Splash.this, "登录成功", Toast.LENGTH_SHORT).show();
            }

            Splash.this.finish();
        } else {
            Toast.makeText(Splash.this, "登录失败 code=" + code, Toast.LENGTH_SHORT).show();
            Intent loginIntent = new Intent(Splash.this, LoginActivity.class);
            Splash.this.startActivity(loginIntent);
            Splash.this.finish();
        }
    }

    /**
     * 登出服务器的回调
     *
     * @param code  返回码
     */
    @Override
    public void onLogout(int code) {
    }

    /**
     * 重新连接中的回调
     *
     * @param code   返回码
     * @param user  当前用户
     */
    @Override
    public void onReconnecting(int code, GotyeUser user) {}

    /**
     * 自动登录
     */
    private void login() {
        // An empty map is passed as the extra parameters; the reply is delivered to handler with
        // what equal to 0.
        final HashMap<String, String> params = new HashMap<>();
        dataService.login(context, handler, 0, name, password, params);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage can touch
     * views and start activities directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ResultObject ro = (ResultObject) msg.obj;
                    // On success ro.obj holds a LoginInfo; on failure it holds an optional error
                    // text, which may be null.
                    if (ro.result) {
                        LoginInfo loginInfo =(LoginInfo) ro.obj;
                        SharedPreferences mySharedPreferences = getSharedPreferences("test",MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("AccessToken", loginInfo.getAccessToken());
                        editor.putString("UID", loginInfo.getUid());
                        editor.putString("Id", loginInfo.getPharmacist().getId());
                        editor.putString("FollowCount", loginInfo.getPharmacist().getFollowCount());
                        editor.putString("fanCount", loginInfo.getPharmacist().getFanCount());
                        editor.putString("FirendCount", loginInfo.getPharmacist().getFirendCount());
                        editor.putString("HospitalName", loginInfo.getPharmacist().getHospitalName());
                        editor.putString("TrueName", loginInfo.getPharmacist().getTrueName());
                        editor.putString("PersonSignature", loginInfo.getPharmacist().getPersonSignature());
                        editor.putString("HeadPhoto", loginInfo.getPharmacist().getHeadPhoto());
                        editor.putString("UserName", loginInfo.getPharmacist().getUserName());
                        editor.putString("PharmacistNumber", loginInfo.getPharmacist().getPharmacistNumber());
                        editor.putString("Titile", loginInfo.getPharmacist().getTitile());
                        editor.putString("Sex", loginInfo.getPharmacist().getSex());
                        // commit writes synchronously, so the token and profile are stored before
                        // the chat login and before any screen it leads to.
                        editor.commit();
                        //全局存储论坛类型信息
                        ExitApplication.getInstance().setForumTypes(loginInfo.getForumType());

                        // Chat login starts only after the server login has succeeded; its result
                        // comes back through onLogin.
                        GotyeAPI.getInstance().login(name, gotyePassword);
                    } else {
                        String str = (String) ro.obj;
                        if (str != null) {
                            Toast.makeText(Splash.this.context, str, Toast.LENGTH_LONG).show();
                        }
                        // A rejected server login sends the user to manual login even when no
                        // message text was supplied.
                        Intent loginIntent = new Intent(Splash.this, LoginActivity.class);
                        Splash.this.startActivity(loginIntent);
                        Splash.this.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Reads the int as four bytes, lowest byte first; for example 0x0100A8C0 gives 192.168.0.1.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns the first non-loopback address found across all interfaces, which may be IPv4 or
     * IPv6. It returns null when there is none or the interfaces cannot be listed.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
