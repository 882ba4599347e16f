/*
 * Checks whether the server lists a newer build. If so it either offers to install a package
 * already downloaded or shows the update dialog, downloads the package with a progress dialog,
 * checks its package name and signatures against the running app, and hands it to the system
 * installer. All methods share the static mContext, which updateApk or checkUpdate set, so one of
 * them must run before the others. Config.updateInfos supplies the version code, name,
 * description, download URL and forced-update flag. The package path is
 * exstart_msd/msd_v_<newVerCode>.apk under external storage.
 */
package com.calrevia.msd.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrevia.msd.R;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpRequestUtils;
import com.calrevia.msd.tool.MyFileCallBack;
import com.calrevia.msd.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateApk {

    /**
     * Used for every dialog, toast and PackageManager call. It is cast to Activity when a forced
     * update is cancelled, so it must be an Activity there.
     */
    private static Context mContext;

    /**
     * 版本升级
     *
     * @param context
     */
    public static void updateApk(Context context) {
        // With installed code 12 and server code 13 it looks for msd_v_13.apk. With equal codes it
        // does nothing at all, unlike checkUpdate, which shows a toast.
        mContext = context;
        long versionCode = getCurrentVerCode();
        // 判断是否需要更新
        if (Config.updateInfos.getNewVerCode() > versionCode) {
            // A package already on disk is reused without downloading again; installApk still
            // checks its signatures before installing.
            if (DataUtils.fileIsExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "exstart_msd" + "/" + "msd_v_" + Config.updateInfos.getNewVerCode() + ".apk")) {
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "exstart_msd" + "/" + "msd_v_" + Config.updateInfos.getNewVerCode() + ".apk");
                askToUpdate(f);
            } else {
                NewVersionUpdate(context);
            }
        }
    }

    /**
     * 手动检查版本更新（对话框）
     */
    public static void checkUpdate(Context paramContext) {
        mContext = paramContext;
        long versionCode = getCurrentVerCode();
        System.out.println("版本号" + versionCode + "/" + Config.updateInfos.getNewVerCode());
        // 判断是否需要更新
        if (Config.updateInfos.getNewVerCode() > versionCode) {
            if (DataUtils.fileIsExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "exstart_msd" + "/" + "msd_v_" + Config.updateInfos.getNewVerCode() + ".apk")) {
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "exstart_msd" + "/" + "msd_v_" + Config.updateInfos.getNewVerCode() + ".apk");
                askToUpdate(f);
            } else {
                NewVersionUpdate(paramContext);
            }
        } else {
            // Only the manual check tells the user that no update is needed.
            DataUtils.showToast(mContext, "当前已为最新版本" + Config.updateInfos.getNewVerName());
        }
    }

    /**
     * 版本更新
     */
    @SuppressWarnings("unused")
    public static boolean NewVersionUpdate(final Context context) {
        Log.i("UpdateApk", "进入更新");
        // The dialog uses mContext and the permission check uses the context parameter; both
        // callers in this class pass the same object.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(R.layout.view_dialog_update);
        TextView tv_title = (TextView) dialog.findViewById(R.id.view_dialog_tv_title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.view_dialog_tv_content);
        tv_title.setText(Config.updateInfos.getNewVerName());
        tv_content.setText(Config.updateInfos.getDescription());
        LoadingDialog.Show(dialog, context);
        dialog.setCancelable(false);
        Button ok = (Button) dialog.findViewById(R.id.view_dialog_button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 调用6.0权限管理
                if (DataUtils.checkPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", 1001)) {
                    dialog.dismiss();
                    downLoadApk();
                }
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.view_dialog_button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "1" marks a forced update: cancelling closes the activity instead of just
                // dismissing the dialog.
                if ("1".equals(Config.updateInfos.getMustUpdate())) {
                    ((Activity) mContext).finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        return true;
    }

    /**
     * 获取当前的版本号
     *
     * @return
     */
    public static long getCurrentVerCode() {
        // Stays -1 if the package lookup fails, so any server code of 0 or more then counts as
        // newer.
        long code = -1;
        // 获取包名
        String pkName = mContext.getPackageName();
        try {
            // 通过包管理器获取指定包名的包信息
            code = mContext.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 安装应用程序
     */
    public static void installApk(File res) {
        // A package that fails the check is deleted, so the next update check downloads it again
        // instead of offering it.
        if (!isSignedAsCurrentApp(res)) {
            if (res != null && res.exists()) {
                res.delete();
            }
            DataUtils.showToast(mContext, "更新包校验失败，请重新下载");
            return;
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI with the package-archive MIME type opens the system installer.
        intent.setDataAndType(Uri.fromFile(res), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private static boolean isSignedAsCurrentApp(File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            String pkName = mContext.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Fails unless the archive parses, has the same package name and carries at least one
            // signature.
            if (archive == null || !pkName.equals(archive.packageName) || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo current = pm.getPackageInfo(pkName, PackageManager.GET_SIGNATURES);
            if (current.signatures == null || current.signatures.length == 0) {
                return false;
            }
            // Compares sets, so order does not matter but every signature must appear on both
            // sides; an archive signed {A} against a current {A,B} fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(current.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载文件
     */
    protected static void downLoadApk() {
        // 显示一个下载框
        try {
            // Errors while starting the download are only logged.
            getFileFromServer(Config.updateInfos.getAppDownloadUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 显示对话框
    public static void getFileFromServer(String path) throws Exception {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新……");
        // An empty format hides the default number counter until the first progress update.
        pd.setProgressNumberFormat("");
        // 如果强制更新，无法返回
        if ("1".equals(Config.updateInfos.getMustUpdate())) {
            // For a forced update the back key cannot dismiss the download dialog.
            pd.setCancelable(false);
        } else {
            pd.setCancelable(true);
        }
        pd.show();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 获取SD卡对应的存储目录
            final String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "exstart_msd";
            // 文件名
            final String destFileName = "msd_v_" + Config.updateInfos.getNewVerCode() + ".apk";

            HttpRequestUtils.downloadFile(mContext, path, new MyFileCallBack(destFileDir, destFileName) {

                @Override
                public void inProgress(float progress, long total) {
                    // progress is a fraction from 0 to 1. With total 10485760 and progress 0.25
                    // the bar shows 25 and the text reads "大小 10.00M/已下载 2.50M".
                    if (total > 0) {
                        pd.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress));
                        pd.setMax(100);
                        pd.setProgress((int) (100 * progress));
                        pd.setProgressPercentFormat(null);
                        DecimalFormat df = new DecimalFormat("0.00");
                        pd.setProgressNumberFormat("大小 " + df.format(total / 1024f / 1024f) + "M/已下载 " + df.format(total * progress / 1024f / 1024f) + "M");
                    } else {
                        // An unknown total gets the message-only form with no bar.
                        pd.setProgressDrawable(null);
                        pd.setProgressPercentFormat(null);
                        DecimalFormat df = new DecimalFormat("0.00");
                        pd.setMessage("正在下载更新……\n已下载 " + df.format(total * progress / 1024f / 1024f) + "M");
                    }

                }

                @Override
                public void onError(Request request, Exception e) {
                    pd.dismiss();
                    // Removes the partial file so a later check does not treat it as a finished
                    // package.
                    if (DataUtils.fileIsExists(destFileDir + "/" + destFileName)) {
                        File f = new File(destFileDir + "/" + destFileName);
                        f.delete();
                    }
                    reDownLoad();
                }

                @Override
                public void onResponse(File response) {
                    pd.dismiss();
                    // A forced update installs at once; otherwise the user is asked first.
                    if ("1".equals(Config.updateInfos.getMustUpdate())) {
                        installApk(response);
                    } else {
                        askToUpdate(response);
                    }
                }
            });
        } else {
            // Without external storage there is nowhere to write the package: as a failed download.
            pd.dismiss();
            reDownLoad();
        }
    }

    /**
     * 下载更新包失败，重新下载
     */
    public static void reDownLoad() {
        // The retry dialog cannot be cancelled; confirm calls downLoadApk, which reads the URL
        // from Config again.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(R.layout.common_dialog);
        TextView tv = (TextView) dialog.findViewById(R.id.id_title);
        tv.setText("下载更新包失败，是否重新下载？");
        dialog.setCancelable(false);
        LoadingDialog.Show(dialog, mContext);
        Button reDownLoad = (Button) dialog.findViewById(R.id.btn_confirm);
        reDownLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoadingDialog.Dismiss(dialog, mContext);
                downLoadApk();
            }
        });

        Button mCancleBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.Dismiss(dialog, mContext);
            }
        });
    }

    // 后台下载更新包
    public static void downLoadBackground(String path) throws Exception {
        // Silent download with no progress and no error handling; nothing happens without mounted
        // storage, and on success the user is asked to install.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 获取SD卡对应的存储目录
            final String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "exstart_msd";
            // 文件名
            final String destFileName = "msd_v_" + Config.updateInfos.getNewVerCode() + ".apk";
            HttpRequestUtils.downloadFile(mContext, path, new MyFileCallBack(destFileDir, destFileName) {

                @Override
                public void inProgress(float progress, long total) {
                }

                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(File response) {
                    UpdateApk.askToUpdate(response);
                }
            });
        }
    }

    public static void askToUpdate(final File file) {
        // Confirm goes through installApk's signature check. Cancel leaves the file on disk, so
        // the next check offers it again without downloading.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(R.layout.common_dialog);
        TextView tv = (TextView) dialog.findViewById(R.id.id_title);
        tv.setText("检测到有新版本，是否马上安装？");
        dialog.setCancelable(false);

        LoadingDialog.Show(dialog, mContext);
        Button reDownLoad = (Button) dialog.findViewById(R.id.btn_confirm);
        reDownLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                installApk(file);
            }
        });

        Button mCancleBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
