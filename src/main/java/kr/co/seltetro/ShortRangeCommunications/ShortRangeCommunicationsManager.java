/*
 * Bridges native game code to Android short-range communication. One shared instance picks a
 * single Bluetooth classic, Bluetooth Low Energy or NFC worker by mode number, or a paired classic
 * advertiser and scanner, and sends start, stop and scan events back through native callbacks. The
 * call order is init, then setServiceName and setActionDuration, then selectMode, then a start
 * method, with stop ending the run. The host activity must forward onNewIntent, onActivityResult
 * and onRequestPermissionsResult here. Native callbacks are queued onto the GL rendering thread
 * when a GLSurfaceView has been set, and are called directly otherwise.
 */
package kr.co.seltetro.ShortRangeCommunications;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import kr.co.seltetro.ShortRangeCommunications.bluetooth.LowEnergy.BluetoothLowEnergyAdvertiser;
import kr.co.seltetro.ShortRangeCommunications.bluetooth.LowEnergy.BluetoothLowEnergyScanner;
import kr.co.seltetro.ShortRangeCommunications.bluetooth.N2BluetoothManager;
import kr.co.seltetro.ShortRangeCommunications.bluetooth.classic.ClassicBluetoothAdvertiser;
import kr.co.seltetro.ShortRangeCommunications.bluetooth.classic.ClassicBluetoothAdvertiserWithBLE;
import kr.co.seltetro.ShortRangeCommunications.bluetooth.classic.ClassicBluetoothScanner;
import kr.co.seltetro.ShortRangeCommunications.nfc.N2NFCAdvertiser;
import kr.co.seltetro.ShortRangeCommunications.nfc.N2NFCManager;
import kr.co.seltetro.ShortRangeCommunications.nfc.N2NFCScanner;

public class ShortRangeCommunicationsManager {
    /**
     * Implemented in native code; the Java side calls these to report that a worker started or
     * stopped, that a payload was scanned, or that Bluetooth was refused, either directly or
     * through GLSurfaceView.queueEvent.
     */
    public static native void nativeOnStart();
    public static native void nativeOnStop();
    public static native void nativeScannedPayload(String payload);
    public static native void nativeBluetoothDenied();

    // bluetooth 및 NFC 사용가능 여부
    public static boolean JniIsSupportedBluetooth() {
        // The static Jni methods are entry points for native code, and each one only delegates to
        // the shared instance from getInstance, so the capability queries report false until init
        // has run.
        return ShortRangeCommunicationsManager.getInstance().isSupportedBluetooth();
    }
    public static boolean JniIsSupportedBluetoothLowEnergy() {
        return ShortRangeCommunicationsManager.getInstance().isSupportedBluetoothLowEnergy();
    }
    public static boolean JniIsSupportedScanBluetoothLowEnergy() {
        return ShortRangeCommunicationsManager.getInstance().isSupportedScanBluetoothLowEnergy();
    }
    public static boolean JniIsSupportedAdvertiseBluetoothLowEnergy() {
        return ShortRangeCommunicationsManager.getInstance().isSupportedAdvertiseBluetoothLowEnergy();
    }
    public static boolean JniIsSupportedNFC() {
        return ShortRangeCommunicationsManager.getInstance().isSupportedNFC();
    }
    // NFC로 전달된 payload 얻기
    public static String JniGetNFCPayload() {
        // Returns the most recent NFC payload, or an empty string when none has arrived or it was
        // removed; reading does not clear it, so native code calls JniRemoveNFCPayload to avoid
        // seeing the same payload again.
        return ShortRangeCommunicationsManager.getInstance().getNFCPayload();
    }
    public static void JniRemoveNFCPayload() {
        ShortRangeCommunicationsManager.getInstance().removeNFCPayload();
    }
    // 새로운 모드 선택
    public static void JniSelectMode(int nMode) {
        // Switching mode stops every running worker first, so native code must call a start method
        // again afterwards.
        ShortRangeCommunicationsManager.getInstance().selectMode(nMode);
    }
    // 서비스명 설정(subscribe 및 publish 시)
    public static void JniSetServiceName(String strServiceName) {
        ShortRangeCommunicationsManager.getInstance().setServiceName(strServiceName);
    }
    // scan 또는 advertising 시간 설정
    public static void JniSetActionDuration(int sec) {
        ShortRangeCommunicationsManager.getInstance().setActionDuration(sec);
    }
    // scan 또는 advertising 중지
    public static void JniStop() {
        ShortRangeCommunicationsManager.getInstance().stop();
    }
    // scan 시작
    public static void JniStartScan() {
        ShortRangeCommunicationsManager.getInstance().startScan();
    }
    // advertise 시작
    public static void JniStartAdvertising(String dataString) {
        // Start calls act only on the worker made by the last JniSelectMode; a scan request on an
        // advertiser worker, or the reverse, is ignored without error.
        ShortRangeCommunicationsManager.getInstance().startAdvertising(dataString);
    }
    // scan과 advertise 함께 시작(Classic Bluetooth 전용)
    public static void JniStartAdvertisingAndScan(String dataString) {
        // Does not start anything directly: it shows the system Bluetooth enable dialog, and both
        // workers start only when the result comes back to onActivityResult with RESULT_OK.
        ShortRangeCommunicationsManager.getInstance().startAdvertisingAndScan(dataString);
    }

    /**
     * Advertise modes use 1 to 4, scan modes 101 and 102, and the combined mode 204;
     * MODE_ADVERTISE (0), MODE_SCAN (100) and any other value fall into the default branch of
     * selectMode and leave no worker.
     */
    public static final int MODE_ADVERTISE_NFC = 1;
    public static final int MODE_ADVERTISE_CLASSIC = 2;
    public static final int MODE_ADVERTISE_LOW_ENERGY = 3;
    public static final int MODE_ADVERTISE_CLASSIC_WITH_BLE = 4;
    public static final int MODE_ADVERTISE = 0;
    public static final int MODE_SCAN_CLASSIC = 101;
    public static final int MODE_SCAN_LOW_ENERGY = 102;
    public static final int MODE_SCAN = 100;
    public static final int MODE_ADVERTISE_AND_SCAN = 204;
    public static final int MODE_NONE = -1;
    /**
     * Request code given to startActivityForResult for the Bluetooth enable dialog and matched
     * again in onActivityResult.
     */
    public static final int MODE_BLUETOOTH_ENABLE = 4096;

    /**
     * Created on the first getInstance call and never cleared by this class.
     */
    private static ShortRangeCommunicationsManager mInstance = null;

    // member
    private Activity mActivity = null;
    private Context mContext = null;
    private Handler mHandler = null;
    private GLSurfaceView mGLSurfaceView = null;
    private N2BluetoothManager mN2BluetoothManager = null;
    private N2NFCManager mN2NFCManager = null;
    /**
     * Copied into a worker only when selectMode builds it, so changing it afterwards does not
     * affect the current worker.
     */
    private String mServiceName = "";
    /**
     * Stays -1 until setActionDuration is called, and is passed unchanged to each worker that
     * selectMode builds.
     */
    private int mActionDuration = -1;
    /**
     * Holds the last value given to selectMode, even when no worker could be built for it;
     * onActivityResult and onRequestPermissionsResult use it to tell the combined mode from
     * single-worker modes.
     */
    private int mMode = MODE_NONE;
    private N2NFCScanner mN2NFCScanner = null;
    /**
     * Written by the NFC scanner callback, read through getNFCPayload and cleared only by
     * removeNFCPayload; null means no payload.
     */
    private String mNFCPayload = null;
    /**
     * Kept between startAdvertisingAndScan and the Bluetooth enable result so the advertiser can
     * start with this data later.
     */
    private String mStringAdvertising = "";
    /**
     * The single worker for every mode except the combined one; null when the mode is unsupported,
     * unknown or combined.
     */
    private ShortRangeCommunicationsBase mWorker = null;
    /**
     * Handed to workers when they are constructed, so replacing it later changes only workers
     * built afterwards.
     */
    private ShortRangeCommunicationsInterface mCurrentShortRangeCommunicationsInterface = null;

    // bluetooth classic 동작가능 여부
    private boolean mIsSupportedBluetooth = false;
    // bluetooth low energy 동작가능 여부(SCAN + ADVERTISE > mIsSupportedScanBluetoothLowEnergy > mIsSupportedAdvertiseBluetoothLowEnergy)
    private boolean mIsSupportedBluetoothLowEnergy = false;
    // bluetooth low energy SCAN 가능여부
    private boolean mIsSupportedScanBluetoothLowEnergy = false;
    // bluetooth low energy ADVERTISE 가능여부
    private boolean mIsSupportedAdvertiseBluetoothLowEnergy = false;
    // NFC 동작여부
    private boolean mIsSupportedNFC = false;

    /**
     * Only stores the payload and does not call native code, so NFC results reach native code by
     * polling JniGetNFCPayload rather than through nativeScannedPayload.
     */
    private N2NFCScanner.N2NFCScannerInterface mN2NFCScannerInterface = new N2NFCScanner.N2NFCScannerInterface() {
        @Override
        public void scannedPayload(final String payload) {
            // 가장 최근 스캔된 값을 가진다
            mNFCPayload = payload;
        }
    };
    /**
     * Default callback for single-worker modes: each event goes straight to native code, posted to
     * the GL thread when a GLSurfaceView is set so the native side runs on its renderer thread.
     */
    private ShortRangeCommunicationsInterface mShortRangeCommunicationsInterface = new ShortRangeCommunicationsInterface() {
        @Override
        public void onStart() {
            if(mGLSurfaceView == null) {
                nativeOnStart();
            }
            else {
                mGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnStart();
                    }
                });
            }
        }

        @Override
        public void onStop() {
            if(mGLSurfaceView == null) {
                nativeOnStop();
            }
            else {
                mGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnStop();
                    }
                });
            }
        }

        @Override
        public void scannedPayload(final  String payload) {
            if(mGLSurfaceView == null) {
                nativeScannedPayload(payload);
            }
            else {
                mGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeScannedPayload(payload);
                    }
                });
            }
        }
    };

    // scan and advertise
    private ClassicBluetoothAdvertiserWithBLE mWorkerAdvertising = null;
    /**
     * Used only by MODE_ADVERTISE_AND_SCAN; cb_advr and cb_scan record each side's state in the
     * two flags below, so native code sees one start and one stop for the whole pair.
     */
    private ClassicBluetoothScanner mWorkerScan = null;
    private boolean mStateAdvertising = false;
    private boolean mStateScan = false;
    /**
     * Reports start only once both sides have started, and stop only once both have stopped.
     * Example: the advertiser starts (advertising true, scan false, nothing sent), then the
     * scanner starts (both true, nativeOnStart sent once); the advertiser stops (scan still true,
     * nothing sent), then the scanner stops (both false, nativeOnStop sent).
     */
    private ShortRangeCommunicationsInterface cb_advr = new ShortRangeCommunicationsInterface() {
        @Override
        public void onStart() {
            mStateAdvertising = true;
            if(mStateScan) {
                if(mGLSurfaceView == null) {
                    nativeOnStart();
                }
                else {
                    mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // request cocos2dx-x thread to call the native -(void)
                            nativeOnStart();
                        }
                    });
                }
            }
        }

        @Override
        public void onStop() {
            mStateAdvertising = false;
            if(false == mStateScan) {
                if(mGLSurfaceView == null) {
                    nativeOnStop();
                }
                else {
                    mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // request cocos2dx-x thread to call the native -(void)
                            nativeOnStop();
                        }
                    });
                }
            }
        }

        // Scan results are forwarded at once, whatever the state flags say.
        @Override
        public void scannedPayload(final String payload) {
            if(mGLSurfaceView == null) {
                nativeScannedPayload(payload);
            }
            else {
                mGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // request cocos2dx-x thread to call the native -(void)
                        nativeScannedPayload(payload);
                    }
                });
            }
        }
    };
    /**
     * Mirror of cb_advr with the roles swapped: it sets the scan flag and checks the advertising
     * flag, so whichever side starts second, or stops second, triggers the native call.
     */
    private ShortRangeCommunicationsInterface cb_scan = new ShortRangeCommunicationsInterface() {
        @Override
        public void onStart() {
            mStateScan = true;
            if(mStateAdvertising) {
                if(mGLSurfaceView == null) {
                    nativeOnStart();
                }
                else {
                    mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // request cocos2dx-x thread to call the native -(void)
                            nativeOnStart();
                        }
                    });
                }
            }
        }

        @Override
        public void onStop() {
            mStateScan = false;
            if(false == mStateAdvertising) {
                if(mGLSurfaceView == null) {
                    nativeOnStop();
                }
                else {
                    mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnStop();
                        }
                    });
                }
            }
        }

        @Override
        public void scannedPayload(final  String payload) {
            if(mGLSurfaceView == null) {
                nativeScannedPayload(payload);
            }
            else {
                mGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // request cocos2dx-x thread to call the native -(void)
                        nativeScannedPayload(payload);
                    }
                });
            }
        }
    };

    /**
     * Private so that instances come only from getInstance.
     */
    private ShortRangeCommunicationsManager() {
    }

    public static ShortRangeCommunicationsManager getInstance() {
        if(null == mInstance) { //instance가 생성되지 않았다면
            mInstance = new ShortRangeCommunicationsManager();
        }

        return mInstance;
    }

    /**
     * Shorthand that enables Bluetooth, disables NFC and sets no activity; startAdvertisingAndScan
     * still needs an activity, which can be given later through setActivity.
     */
    public void init(Context context, Handler handler) {
        this.init(context, handler, null, true, false);
    }
    public void init(Context context, Handler handler, Activity activity, boolean bluetoothEnable, boolean NFCEnable) {
        // A null context returns before anything is set, leaving every capability flag false, so
        // every later selectMode builds no worker.
        if(null == context)
            return;

        // member variable
        mContext = context;
        mHandler = handler;
        mActivity = activity;

        // create bluetooth manager
        if(true == bluetoothEnable) {
            mN2BluetoothManager = N2BluetoothManager.getInstance();
            mN2BluetoothManager.init(mContext);
            mIsSupportedBluetooth = mN2BluetoothManager.isSupportedBluetooth();
            mIsSupportedBluetoothLowEnergy = mN2BluetoothManager.isSupportedBluetoothLowEnergy();
            mIsSupportedScanBluetoothLowEnergy = mN2BluetoothManager.isSupportedScanBluetoothLowEnergy();
            mIsSupportedAdvertiseBluetoothLowEnergy = mN2BluetoothManager.isSupportedAdvertiseBluetoothLowEnergy();
        }
        else {
            // 블루투스 사용을 원하지 않음
            mIsSupportedBluetooth = false;
            mIsSupportedBluetoothLowEnergy = false;
            mIsSupportedScanBluetoothLowEnergy = false;
            mIsSupportedAdvertiseBluetoothLowEnergy = false;
        }

        // create NFC manager
        if(true == NFCEnable) {
            mN2NFCManager = N2NFCManager.getInstance();
            mN2NFCManager.init(mContext);
            mIsSupportedNFC = mN2NFCManager.isSupportedNFC();
        }
        else {
            mIsSupportedNFC = false;
        }

        // init nfc scanner
        if(mIsSupportedNFC) {
            mN2NFCScanner = new N2NFCScanner();
            mN2NFCScanner.setN2NFCScannerInterface(mN2NFCScannerInterface);
        }

        // set ShortRangeCommunicationsInterface
        this.setShortRangeCommunicationsInterface(mShortRangeCommunicationsInterface);
    }
    public void setActivity(Activity activity) {
        mActivity = activity;
    }
    public Activity getActivity() {
        return mActivity;
    }
    public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
        mGLSurfaceView = glSurfaceView;
    }
    /**
     * Passing null restores the default native-forwarding callback instead of leaving workers
     * without one.
     */
    public void setShortRangeCommunicationsInterface(ShortRangeCommunicationsInterface shortRangeCommunicationsInterface) {
        if(null == shortRangeCommunicationsInterface)
            mCurrentShortRangeCommunicationsInterface = mShortRangeCommunicationsInterface;
        else
            mCurrentShortRangeCommunicationsInterface = shortRangeCommunicationsInterface;
    }
    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }
    public void setActionDuration(int sec) { mActionDuration = sec; }

    /**
     * Stops and discards all three possible workers, so a start call after stop does nothing until
     * selectMode builds new ones; the mode value is kept.
     */
    public void stop() {
        if(mWorker != null) {
            mWorker.stop();
            mWorker = null;
        }

        if(mWorkerAdvertising != null) {
            mWorkerAdvertising.stop();
            mWorkerAdvertising = null;
        }

        if(mWorkerScan != null) {
            mWorkerScan.stop();
            mWorkerScan = null;
        }
    }

    public void startScan() {
        if(mWorker != null && mWorker instanceof ShortRangeCommunicationsScannerBase) {
            ((ShortRangeCommunicationsScannerBase)mWorker).start();
        }
    }
    public void startAdvertising(String dataString) {
        if(mWorker != null && mWorker instanceof ShortRangeCommunicationsAdvertiserBase) {
            ((ShortRangeCommunicationsAdvertiserBase)mWorker).start(dataString);
        }
    }

    public void startAdvertisingAndScan(String dataString) {
        // Both workers exist only after a successful selectMode(MODE_ADVERTISE_AND_SCAN);
        // otherwise the call is ignored. An activity from init or setActivity is needed to show
        // the dialog.
        if(mWorkerScan != null && mWorkerAdvertising != null) {
            // advertising value
            mStringAdvertising = dataString;

            // bluetooth enable 대화상자 표시
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            this.mActivity.startActivityForResult(enableBtIntent, MODE_BLUETOOTH_ENABLE);
        }
    }
    public void selectMode(int nMode) {
        mMode = nMode;

        // Stopping first clears mWorker and the pair, so each mode switch leaves at most one set
        // of workers running.
        stop();

        // 아답터블 생성
        switch(mMode) {
            case MODE_ADVERTISE_NFC:
                mWorker = generateAdvertiserNFC();
                break;
            case MODE_ADVERTISE_CLASSIC:
                mWorker = generateAdvertiserClassicBluetooth();
                break;
            case MODE_ADVERTISE_LOW_ENERGY:
                mWorker = generateAdvertiserBluetoothLowEnergy();
                break;
            case MODE_ADVERTISE_CLASSIC_WITH_BLE:
                mWorker = generateAdvertiserBluetoothClassicWithBLE();
                break;
            case MODE_SCAN_CLASSIC:
                mWorker = generateScannerClassicBluetooth();
                break;
            case MODE_SCAN_LOW_ENERGY:
                mWorker = generateScannerBluetoothLowEnergy();
                break;
            // The combined mode returns early so the shared block at the end is skipped; the name
            // and duration go to both workers instead, and mWorker stays null from the stop above.
            case MODE_ADVERTISE_AND_SCAN: {
                boolean ret = generateAdvertiserAndScanner();
                if( true == ret )
                {
                    if ( mWorkerAdvertising != null) {
                        mWorkerAdvertising.setServiceName(mServiceName);
                        mWorkerAdvertising.setActionDuration(mActionDuration);
                    }
                    if ( mWorkerScan != null) {
                        mWorkerScan.setServiceName(mServiceName);
                        mWorkerScan.setActionDuration(mActionDuration);
                    }
                }
                return;
            }
            default:
                mWorker = null;
                break;
        }

        // 이름 및 스캔 시간 설정
        if(null != mWorker) {
            mWorker.setServiceName(mServiceName);
            mWorker.setActionDuration(mActionDuration);
        }
    }
    public String getNFCPayload() {
        // Never returns null, so native code always receives a string, and "" means no payload.
        return null == mNFCPayload ? "" : mNFCPayload;
    }
    public void removeNFCPayload() {
        mNFCPayload = null;
    }

    /**
     * Each generate method returns null when the needed capability flag is false, reuses mWorker
     * if it already has the wanted type, and otherwise builds a new worker with the current
     * context, handler and callback.
     */
    private ShortRangeCommunicationsBase generateAdvertiserNFC() {
        if(!mIsSupportedNFC)
            return null;
        return (null != mWorker && mWorker instanceof  N2NFCAdvertiser) ? mWorker : new N2NFCAdvertiser(mContext, mHandler, mCurrentShortRangeCommunicationsInterface);
    }
    private ShortRangeCommunicationsBase generateAdvertiserClassicBluetooth() {
        if(!mIsSupportedBluetooth)
            return null;
        return (null != mWorker && mWorker instanceof  ClassicBluetoothAdvertiser) ? mWorker : new ClassicBluetoothAdvertiser(mContext, mHandler, mCurrentShortRangeCommunicationsInterface);
    }
    private ShortRangeCommunicationsBase generateAdvertiserBluetoothLowEnergy() {
        if(!mIsSupportedAdvertiseBluetoothLowEnergy)
            return null;
        return (null != mWorker && mWorker instanceof  BluetoothLowEnergyAdvertiser) ? mWorker : new BluetoothLowEnergyAdvertiser(mContext, mHandler, mCurrentShortRangeCommunicationsInterface);
    }
    private ShortRangeCommunicationsBase generateAdvertiserBluetoothClassicWithBLE() {
        if(!mIsSupportedBluetooth)
            return null;
        // The advertiser also receives the BLE advertise flag, so it is built on any device with
        // classic Bluetooth, whether or not it can advertise over BLE.
        return (null != mWorker && mWorker instanceof  ClassicBluetoothAdvertiserWithBLE) ? mWorker : new ClassicBluetoothAdvertiserWithBLE(mContext, mHandler, mCurrentShortRangeCommunicationsInterface, mIsSupportedAdvertiseBluetoothLowEnergy);
    }
    private ShortRangeCommunicationsBase generateScannerClassicBluetooth() {
        if(!mIsSupportedBluetooth)
            return null;
        return (null != mWorker && mWorker instanceof ClassicBluetoothScanner) ? mWorker : new ClassicBluetoothScanner(mContext, mHandler, mCurrentShortRangeCommunicationsInterface);
    }
    private ShortRangeCommunicationsBase generateScannerBluetoothLowEnergy() {
        if(!mIsSupportedScanBluetoothLowEnergy)
            return null;
        return (null != mWorker && mWorker instanceof BluetoothLowEnergyScanner) ? mWorker : new BluetoothLowEnergyScanner(mContext, mHandler, mCurrentShortRangeCommunicationsInterface);
    }
    /**
     * Needs classic Bluetooth support. Returns true when both workers already exist or have just
     * been built, wired to the pair callbacks cb_advr and cb_scan instead of the current callback.
     */
    private boolean generateAdvertiserAndScanner() {
        boolean ret = false;

        if(!mIsSupportedBluetooth)
            return ret;

        if( mWorkerAdvertising != null && mWorkerScan != null )
        {
            ret = true;
        }
        else
        {
            mWorkerAdvertising = new ClassicBluetoothAdvertiserWithBLE(mContext, mHandler, cb_advr, mIsSupportedAdvertiseBluetoothLowEnergy);
            if ( mWorkerAdvertising != null )
            {
                mWorkerScan = new ClassicBluetoothScanner(mContext, mHandler, cb_scan);
                if ( mWorkerScan != null )
                {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * The capability getters report what init recorded; they stay false before init or when that
     * feature was not requested.
     */
    public boolean isSupportedBluetooth() {
        return mIsSupportedBluetooth;
    }
    public boolean isSupportedBluetoothLowEnergy() {
        return mIsSupportedBluetoothLowEnergy;
    }
    public boolean isSupportedScanBluetoothLowEnergy() {
        return mIsSupportedScanBluetoothLowEnergy;
    }
    public boolean isSupportedAdvertiseBluetoothLowEnergy() {
        return mIsSupportedAdvertiseBluetoothLowEnergy;
    }
    public boolean isSupportedNFC() {
        return mIsSupportedNFC;
    }

    // Activity(이하 activity)에서 아래 함수들을 반드시 호출해 줘야함(최상위 activity권장)
    // 아래 함수를 호출하지 않을 경우 SDK를 사용할 수 없음
    // NFC용
    public void onNewIntent(Intent intent) {
        // NFC intents reach the scanner only when NFC was enabled and supported at init.
        if(mIsSupportedNFC && mN2NFCScanner != null)
            mN2NFCScanner.onNewIntent(intent);
    }

    // activity의 onActivityResult에서 onActivityResult함수를 그대로 호출하도록 함
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is handled unless init created the Bluetooth manager. The checks run in order:
        // the enable-dialog code, then request code 20002 with a result of zero or less, then the
        // combined mode, then the single worker.
        if(null != mN2BluetoothManager) {
            if (MODE_BLUETOOTH_ENABLE == requestCode) {
                // On RESULT_OK both workers start, the advertiser with the data saved by the last
                // startAdvertisingAndScan call.
                if (Activity.RESULT_OK == resultCode) {
                    if (mWorkerAdvertising != null) {
                        mWorkerAdvertising.start(mStringAdvertising);
                    }
                    if (mWorkerScan != null) {
                        mWorkerScan.start();
                    }
                } else {
                    // 블루투스가 거부되었으므로 상태 정보와 함께 사용자에게 알려줘야함
                    if(null == mGLSurfaceView) {
                        nativeBluetoothDenied();
                    }
                    else {
                        mGLSurfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // request cocos2dx-x thread to call the native -(void)
                                nativeBluetoothDenied();
                            }
                        });
                    }
                }
            } else if(20002 == requestCode  && resultCode <= 0) {
                // 권한사용 거부하였음(또는 기타 이유로 인해 결과코드가 0 이하)
                if (mWorkerAdvertising != null) {
                    // The pair is stopped but not discarded, so a later startAdvertisingAndScan
                    // can still find both workers and try again.
                    mWorkerAdvertising.stop();
                }
                if (mWorkerScan != null) {
                    mWorkerScan.stop();
                }
                if(null == mGLSurfaceView) {
                    nativeBluetoothDenied();
                }
                else {
                    mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // request cocos2dx-x thread to call the native -(void)
                            nativeBluetoothDenied();
                        }
                    });
                }
            } else if ( MODE_ADVERTISE_AND_SCAN == mMode ) {
                // In the combined mode every other result goes to the Bluetooth manager once per
                // worker, the advertiser first.
                if (mWorkerAdvertising != null) {
                    mN2BluetoothManager.onActivityResult(requestCode, resultCode, data, mWorkerAdvertising);
                }
                if (mWorkerScan != null) {
                    mN2BluetoothManager.onActivityResult(requestCode, resultCode, data, mWorkerScan);
                }
            } else {
                // In any other mode only the single worker is passed, and only when one exists.
                if(mWorker != null) {
                    mN2BluetoothManager.onActivityResult(requestCode, resultCode, data, mWorker);
                }
            }
        }
    }

    // activity의 onRequestPermissionsResult에서 onRequestPermissionsResult함수를 그대로 호출하도록 함
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(null != mN2BluetoothManager) {
            // Permission results follow the same split as onActivityResult: both pair workers in
            // the combined mode, otherwise mWorker.
            if(MODE_ADVERTISE_AND_SCAN == mMode) {
                if (mWorkerAdvertising != null) {
                    mN2BluetoothManager.onRequestPermissionsResult(requestCode, permissions, grantResults, mWorkerAdvertising);
                }

                if (mWorkerScan != null) {
                    mN2BluetoothManager.onRequestPermissionsResult(requestCode, permissions, grantResults, mWorkerScan);
                }
            }
            else {
                mN2BluetoothManager.onRequestPermissionsResult(requestCode, permissions, grantResults, mWorker);
            }
        }
    }

}
