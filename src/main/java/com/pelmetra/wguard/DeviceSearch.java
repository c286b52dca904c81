/*
 * Lists the devices a LAN scan finds and hands the one the user picks back to the device form.
 * onCreate wires the back and search-again buttons, binds a SimpleAdapter to mRows, registers the
 * scan listener and then starts the first scan. Each scan result clears and refills mFound and
 * mRows together, so a row's list position is also the index of its DeviceSearchOO. Tapping a row
 * passes that device's address, port as text, user, password and MAC to
 * DeviceDetail._CallbackFormDetail, then closes the screen.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelmetra.widget.IpScanner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * LAN search screen of the device form: lists the devices that answer IpScanner's probes; tapping
 * one fills the form's address, port, user, password and MAC and returns to it.
 */
public class DeviceSearch extends Activity implements TypeDefine
{
    private final IpScanner mScanner = new IpScanner();
    /**
     * Parallel to mRows, with the same order and size, because the scan listener rebuilds both in
     * one loop; the row click relies on this to map a list position to a device.
     */
    private final ArrayList<DeviceSearchOO> mFound = new ArrayList<>();
    private final ArrayList<HashMap<String, String>> mRows = new ArrayList<>();
    private SimpleAdapter mAdapter;
    private TextView tvStatus;
    private Button btnAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_search);
        tvStatus = (TextView) findViewById(R.id.tvSearchStatus);
        btnAgain = (Button) findViewById(R.id.btnSearchAgain);
        findViewById(R.id.ivSearchBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        btnAgain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startSearch();
            }
        });
        ListView lv = (ListView) findViewById(R.id.lvSearchResult);
        // Each row shows the "addr" value (IP:port) as its first text line and the "info" value as
        // its second.
        mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2, new String[] { "addr", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // position indexes mFound directly, which holds only while mFound and mRows are
                // rebuilt in step.
                DeviceSearchOO d = mFound.get(position);
                // The port is an int, and prefixing "" makes it text; for example, 8080 is passed
                // as "8080".
                DeviceDetail._CallbackFormDetail(d.bIP, "" + d.wPort, d.chUsername, d.chPassword, d.bMAC);
                finish();
            }
        });
        mScanner.setOnScanListener(new IpScanner.OnScanListener()
        {
            @Override
            public void scan(HashMap<String, DeviceSearchOO> map)
            {
                // Each callback carries the whole result map, so both lists are rebuilt rather
                // than appended to. Row order follows the HashMap's iteration order, not the order
                // in which devices answered.
                mFound.clear();
                mRows.clear();
                for (DeviceSearchOO d : map.values())
                {
                    HashMap<String, String> row = new HashMap<>();
                    row.put("addr", d.bIP + ":" + d.wPort);
                    // The serial number is appended only when it is non-empty; otherwise the line
                    // is just the MAC, two spaces and the search name.
                    row.put("info", d.bMAC + "  " + d.chSearchName + (d.sSerialNumber.equals("") ? "" : "  " + d.sSerialNumber));
                    mFound.add(d);
                    mRows.add(row);
                }
                mAdapter.notifyDataSetChanged();
                tvStatus.setText(getString(R.string.dd_found, mFound.size()));
                // Re-enabled here because startSearch disables the button until a result arrives.
                btnAgain.setEnabled(true);
            }
        });
        startSearch();
    }

    private void startSearch()
    {
        // Returns without touching the status text or the button while the scanner reports that
        // its broadcast is still under way, so a second tap cannot start an overlapping scan.
        if (mScanner.isPelmetraBroadcasting())
            return;
        tvStatus.setText(R.string.dd_searching);
        btnAgain.setEnabled(false);
        mScanner.startScan();
    }
}
