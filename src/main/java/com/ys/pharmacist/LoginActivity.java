/*
 * Drives the pharmacist sign-in screen. It checks the typed name and password, sends a hashed
 * login request through DataService and, on a successful reply, caches the returned profile and
 * forum list in the "test" preferences. It then signs the same account in to the Gotye chat
 * service. Results come back on the handler: what 0 carries the login reply and what 4 the reply
 * to an automatic rename request. Only the Gotye onLogin callback opens MainActivity and closes
 * this screen, so a rejected chat login leaves the user here with the dialog dismissed. The
 * userName, password and maskedName fields carry state from the click into the handler.
 */
package com.ys.pharmacist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.LoginListener;
import com.ys.pharmacist.entity.ForumType;
import com.ys.pharmacist.entity.ForumUnreadInfoRequest;
import com.ys.pharmacist.entity.LoginInfo;
import com.ys.pharmacist.manager.DataCleanManager;
import com.ys.pharmacist.manager.ForumManager;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.MD51;
import com.ys.pharmacist.util.ProgressDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * 登陆
 */
public class LoginActivity extends ActivitySupport implements View.OnClickListener,LoginListener {

    private Context context = this;
    private EditText etPassword;
    private EditText etUserName;
    private Button btnLogin;
    private Button btnRegistration;
    private TextView tvForget;
    private String userName = "";
    /**
     * Holds the plain text typed at click time; the handler overwrites it with the derived Gotye
     * password just before the chat login.
     */
    private String password = "";
    private DataService dataService = new DataService();
    private ProgressDialog mProgressDialog;
    /**
     * First-run flag read from the "isLogin" key; the handler clears it after the one-time cache
     * reset.
     */
    private boolean isLogin;
    private ForumManager manager;
    GotyeAPI api;
    /**
     * Account signed in to Gotye as read in onCreate; modifyUserName copies its name and gender,
     * so it must be set before any rename.
     */
    private GotyeUser user;
    /**
     * Set in the login branch before the rename request and read again when that request's what 4
     * reply arrives.
     */
    String maskedName;
    private ArrayList<String> mPathList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        etPassword = (EditText) findViewById(R.id.password);
        etUserName = (EditText) findViewById(R.id.username);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegistration = (Button) findViewById(R.id.btn_registration);
        tvForget = (TextView) findViewById(R.id.tv_forget_psw);
        
        btnLogin.setOnClickListener(this);
        btnRegistration.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        
        manager = ForumManager.getInstance(context);
        
        // The returned network state is discarded here; the only lasting effect is the ip field.
        checkNet();
        
        initGotyeAPI();
        
        //gotye account
        GotyeAPI.getInstance().logout();
        GotyeAPI.getInstance().addListener(LoginActivity.this);
        api = GotyeAPI.getInstance();
        api.addListener(LoginActivity.this);
        // Read right after logout; its name is used for the detail request here and later by
        // modifyUserName.
        user = api.getLoginUser();
        api.getUserDetail(user.getName(), true);
        
        SharedPreferences sPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install takes the first-login cleanup path in the handler.
        isLogin = sPreferences.getBoolean("isLogin", true);
        userName = sPreferences.getString("userName", "");
        
        etUserName.setText(userName);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Login reply: on success the profile goes into one editor, which is committed
                // early when a rename is needed and again at the end.
                case 0:
                    ResultObject ro = (ResultObject) msg.obj;
                    if (ro.result) {
                        LoginInfo loginInfo = (LoginInfo) ro.obj;
                        Log.i("getPharmacist", loginInfo.getPharmacist().toString());
                        SharedPreferences mySharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();

                        editor.putString("AccessToken", loginInfo.getAccessToken());
                        editor.putString("UID", loginInfo.getUid());
                        editor.putString("Id", loginInfo.getPharmacist().getId());
                        editor.putString("UserName", loginInfo.getPharmacist().getUserName());
                        
                        // An empty real name triggers an automatic display name built from the
                        // user name.
                        if(loginInfo.getPharmacist().getTrueName().equals("")){

                            maskedName=loginInfo.getPharmacist().getUserName();
                            // Keeps characters 0–2 and 7–10 around four asterisks, so the user
                            // name must have at least 11 characters or substring throws; for
                            // example "abcdefghijk" becomes "abc****hijk".
                            maskedName=maskedName.substring(0, 3)+"****"+maskedName.substring(7, 11);
                            
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("id", loginInfo.getPharmacist().getId());
                            params.put("Name", maskedName);
                            
                            // Updates the Gotye nickname at once, whatever the outcome of the
                            // server rename below.
                            modifyUserName(maskedName);
                            editor.commit(); // the rename is signed with this login's AccessToken and UID
                            // The reply arrives as what 4, where maskedName is stored as the true
                            // name only if the request succeeded.
                            dataService.SetPharmacist(LoginActivity.this, handler, 4, params, mPathList);
                        }
                        
                        editor.putString("FollowCount", loginInfo.getPharmacist().getFollowCount());
                        editor.putString("fanCount", loginInfo.getPharmacist().getFanCount());
                        editor.putString("FirendCount", loginInfo.getPharmacist().getFirendCount());
                        editor.putString("HospitalName", loginInfo.getPharmacist().getHospitalName());
                        editor.putString("TrueName", loginInfo.getPharmacist().getTrueName());
                        editor.putString("PersonSignature", loginInfo.getPharmacist().getPersonSignature());
                        editor.putString("HeadPhoto", loginInfo.getPharmacist().getHeadPhoto());
                        editor.putString("PharmacistNumber", loginInfo.getPharmacist().getPharmacistNumber());
                        editor.putString("Titile", loginInfo.getPharmacist().getTitile());
                        editor.putString("Sex", loginInfo.getPharmacist().getSex());
                        
                        ExitApplication.getInstance().setForumTypes(loginInfo.getForumType());
                        
                        ArrayList<ForumType> forumTypes = loginInfo.getForumType();
                        
                        // Runs once per install: wipes the external pharmacist folder, seeds an
                        // unread record with last theme -1 for every forum, saves 20 hot-theme
                        // entries of 0, then clears the flag so later logins skip all of this.
                        if (isLogin) {
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pharmacist/");
                            
                            DataCleanManager.RecursionDeleteFile(file);
                            
                            for (ForumType forumType : forumTypes) {
                                ForumUnreadInfoRequest info = new ForumUnreadInfoRequest();
                                // Forum ids arrive as strings; a non-numeric id throws
                                // NumberFormatException here.
                                info.setForumId(Integer.valueOf(forumType.getId()));
                                info.setLastThemeId(-1);
                                manager.saveUnreadInfo(info);
                            }
                            
                            for (int i = 0; i < 20; i++) {
                                manager.saveHotTheme(0);
                            }
                            editor.putBoolean("isLogin", false);
                        }

                        // The stored password is one MD51 pass over the plain text, the same value
                        // sent to the server in onClick.
                        editor.putString("password", MD51.getMD51(password));

                        // The Gotye password is derived separately: two MD51 passes, then
                        // characters 6 to 25, giving 20 characters, so the hash string must be at
                        // least 26 characters long.
                        password = MD51.getMD51(password);
                        password = MD51.getMD51(password);
                        password = password.substring(6,26);
                        
                        editor.putString("userName", userName);
                        editor.putString("gotyePassword", password);
                        // Commits before the chat login, so the cached profile is written before
                        // the callback that opens MainActivity.
                        editor.commit();
                        
                      //gotye account
                        GotyeAPI.getInstance().login(userName, password);
                        
                    } else {
                        // On failure obj is read as a message string; null shows no toast, and the
                        // dialog is closed either way.
                        String str = (String) ro.obj;
                        if (str != null) {
                            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                        }
                        stopProgressDialog();
                    }
                    break;
                case 4:
                    if (((ResultObject) msg.obj).result) {
                        GetSharedPreferences.setTrueName(maskedName);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_registration:
                intent = new Intent(context, RegistrationActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                // The password is checked before the user name, so with both empty only the
                // password message appears.
                if (etPassword.getText().toString().equals("")) {
                    Toast.makeText(context, "密码不能为空", Toast.LENGTH_LONG).show();
                } else if (etUserName.getText().toString().equals("")) {
                    Toast.makeText(context, "用户名不能为空", Toast.LENGTH_LONG).show();
                } else {
                    userName = etUserName.getText().toString();
                    // Kept in plain text because the handler derives both stored hashes from it
                    // after the reply.
                    password = etPassword.getText().toString();
                    
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The empty params map is passed through unchanged; the reply is delivered to
                    // handler with what 0.
                    dataService.login(context, handler, 0, userName, MD51.getMD51(password), params);
                    startProgressDialog();
                }
                break;
            case R.id.tv_forget_psw:
                intent = new Intent(context, ForgetPswActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onGetProfile(int code, GotyeUser profile) {
        super.onGetProfile(code, profile);
    }

    @Override
    public void onLogin(int code, GotyeUser user) {
        System.out.println("登陆Code = "+code);
        // Codes 0, 5 and 6 all open MainActivity; 6 adds an offline notice and 0 a success notice,
        // while any other code only closes the dialog and keeps the user on this screen.
        if(code == 0 || code ==5 || code == 6){
            Intent intent=new Intent(this, MainActivity.class);
            startActivity(intent);   
            finish();
            stopProgressDialog();
            
            if(code == 6){
                Toast.makeText(this, "您当前处于离线状态", Toast.LENGTH_SHORT).show();
            }else if(code == 0){
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            }
            
            finish();
        }else{
            stopProgressDialog();
        }       
    }

    @Override
    public void onReconnecting(int code, GotyeUser user) {
        
    }

    @Override
    public void onLogout(int code) {
        
    }
    
    @Override
    protected void onDestroy() {
        // Unregisters from Gotye so its callbacks stop reaching this destroyed screen.
        super.onDestroy();
        //gotye account
        GotyeAPI.getInstance().removeListener(this);
    }

    /**
     * True for every type except 0, so type 3 also counts as connected.
     */
    private boolean checkNet() {
        switch (checkNetworkType()) {
            case 0:
                return false;
            default:
                return true;
        }
    }
    
    
    private String ip;

    /**
     * Returns 0 when there is no active or available network, 1 for Wi-Fi, 2 for mobile and 3
     * otherwise; Wi-Fi is tested first, so it wins when both report connected.
     */
    private int checkNetworkType() {
        int netType;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isAvailable()) {
            // 当前网络不可用
            netType = 0;
        } else {
            NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (NetworkInfo.State.CONNECTED == state) {
                // wifi
                netType = 1;
            } else {
                state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    // mobile
                    netType = 2;
                } else {
                    // 网络异常
                    netType = 3;
                }
            }
        }

        // Only types 1 and 2 update ip; for 0 and 3 it keeps its previous value.
        if (netType == 1) {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // Turns Wi-Fi on if the manager reports it disabled, before reading the connection
            // info.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        } else if (netType == 2) {
            ip = getLocalIpAddress();
        }
        return netType;
    }

    /**
     * The Wi-Fi address is packed low byte first, so the lowest byte is printed first: 0x0101A8C0
     * gives 192.168.1.1.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns the first non-loopback address of any interface, which may be IPv6 depending on
     * enumeration order, or null when none exists or enumeration fails.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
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
    
    // 进度栏
    private void startProgressDialog() {
        // Created lazily and discarded on stop, so each start after a stop builds a fresh dialog.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.createDialog(this);
        }
        mProgressDialog.show();
    }

    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //修改用户名
    public void modifyUserName(String nickName){
        
        // Sends a modify request for the current Gotye account carrying the new nickname, an empty
        // info field and the existing gender; the null second argument is passed straight through.
        GotyeUser forModify = new GotyeUser(user.getName());
        forModify.setNickname(nickName);
        forModify.setInfo("");
        forModify.setGender(user.getGender());
        //开始更新
        api.reqModifyUserInfo(forModify, null);
        
    }
    
}
