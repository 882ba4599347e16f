/*
 * Returns a per-install random UUID, stored in the UdidInfo table on first use and cached in a
 * static field afterwards.
 */
package com.calrevia.msd.tool;

import android.content.Context;

import com.calrevia.msd.db.UdidInfo;

import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

public class Installation {

    private static String sID = null;

    public synchronized static String id(Context context) {
        if(sID == null) {
            FinalDb db = FinalDb.create(context);
            List<UdidInfo> udidList = db.findAll(UdidInfo.class);
            // Saves a new UUID and reloads so the returned value is the stored row; with several
            // rows, the first is used.
            if(udidList.size()<1) {
                UdidInfo udid=new UdidInfo();
                udid.setUdid(UUID.randomUUID().toString());
                db.save(udid);
                udidList = db.findAll(UdidInfo.class);
            }
            sID = udidList.get(0).getUdid();
        }
        return sID;
    }
}
