/*
 * Finds devices on the local network by UDP broadcast and hands the results to a listener on the
 * main thread. startScan sends two probes at once, each from its own worker thread: a 204-byte
 * binary request from a socket bound to ECHO_PORT, and an XML request from a socket on a
 * system-chosen port. Each thread reads replies until its socket times out or a delayed interrupt
 * stops it. It parses the replies into the shared mSearchMap and skips senders already in the map.
 * A counter set to two is decremented as each thread ends, and at zero the map is sorted by key
 * and passed to OnScanListener.scan.
 */
package com.pelmetra.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.DeviceSearchOO;
import com.pelmetra.wguard.TypeDefine;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IpScanner implements TypeDefine {
    protected String TAG = "IpScanner";
    protected OnScanListener listener;
    /**
     * Read timeout for the binary probe's socket and the delay before its thread is interrupted,
     * in milliseconds.
     */
    protected int SCAN_DELAY_TIME = 4000;
    protected Thread mThread;
    protected DatagramSocket dSocket;
    /**
     * Results of the current scan. Both receive threads write it, but only through the
     * synchronized parse methods, and each scan replaces it with a new map.
     */
    protected HashMap<String, DeviceSearchOO> mSearchMap;
    /**
     * Number of receive threads still running; finishScan fires when it drops to zero.
     */
    protected int scanThreadCount = 0;
    protected boolean isPelmetraBroadcastFinish = true;
    /**
     * Bound to the main looper, so the listener callback runs on the UI thread whichever receive
     * thread finishes last.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The caller's thread needs a Looper, because both send methods create a Handler on the
     * calling thread to schedule their interrupts.
     */
    public void startScan()
    {
        LOG("startScan");
        LoadSearchDeviceList();
    }
    protected void LoadSearchDeviceList()
    {
        // A fresh map per scan, so devices from an earlier scan are not reported again.
        mSearchMap = new HashMap<>();
        // Request layout: the text of AV_SEARCH from offset 0, then zero padding, with byte 16 set
        // to 1. Offset 16 is where ParseData reads bID in a reply, and 204 bytes matches the reply
        // length ParseData decodes.
        byte[] sendData = new byte[204];
        sendData[16] = (byte)1;
        byte[] byteMsg_AV_SEARCH = AV_SEARCH.getBytes();
        // Copies the name bytes; "AV_SEARCH" is 9 bytes, so offsets 9 to 15 stay zero.
        for(int i=0;i<byteMsg_AV_SEARCH.length;i++)
        {
            sendData[i] = byteMsg_AV_SEARCH[i];
        }
        // Marks the scan as running before the threads start, so isPelmetraBroadcasting is true as
        // soon as startScan returns.
        setPelmetraBroadcastFinish(false);
        // one for each broadcast thread
        this.scanThreadCount = 1 + 1;
        // The counter is set before either thread starts, so a thread that fails at once
        // decrements the new value and not one left from before.
        sendMessage(sendData);
        sendMessage_AV_LITE();

    }

    //Broadcast for Pelmetra device
    protected int SERACH_PORT = 7777;
    /**
     * Local port the binary probe socket binds to and receives on. If another socket already holds
     * it, the bind throws, the catch logs it and that thread ends at once.
     */
    protected int ECHO_PORT = 3332;
    /**
     * Destination of both probes; the system property ipscanner.broadcast overrides the
     * limited-broadcast default.
     */
    protected String BROADCAST_IP = System.getProperty("ipscanner.broadcast", "255.255.255.255");
    protected String AV_SEARCH = "AV_SEARCH";
    protected String AV_SET_IP = "AV_SET_IP";
    protected String AV_RESET = "AV_RESET";
    protected String AV_COMMAND = "AV_CMD";
    /**
     * A reply whose 16-byte name field equals this text is ignored by ParseData.
     */
    protected String AV_SEARCH_V1000 = "PELMETRA-v1000";
    protected void sendMessage(final byte[] sendData) {
        // Lifts StrictMode checks for the calling thread; the socket calls themselves run on
        // mThread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                LOG("Pelmetra Device -> Broadcast Start");
                dSocket = null;
                try {
                    dSocket = new DatagramSocket(ECHO_PORT, InetAddress.getByName("0.0.0.0"));
                    dSocket.setBroadcast(true);
                    dSocket.setSoTimeout(SCAN_DELAY_TIME);

                    DatagramPacket dPacket = new DatagramPacket(sendData, sendData.length,
                            InetAddress.getByName(BROADCAST_IP), SERACH_PORT);

                    dSocket.send(dPacket);
                    // The loop ends in one of two ways. Either a receive waits longer than
                    // SCAN_DELAY_TIME and throws SocketTimeoutException, caught below as
                    // IOException, or a packet arrives after the delayed interrupt and this flag
                    // check stops the loop.
                    while (!mThread.isInterrupted()) {
                        // A new buffer per packet; a reply longer than 1024 bytes is cut to that
                        // size.
                        byte[] receive_Data = new byte[1024];
                        DatagramPacket receive_dPacket = new DatagramPacket(receive_Data, receive_Data.length);
                        dSocket.receive(receive_dPacket);
                        // For binary replies the map key is the sender's address, not an address
                        // from inside the payload.
                        String ip = receive_dPacket.getAddress().getHostAddress();
                        ParseData(ip, receive_dPacket.getData(), receive_dPacket.getLength());

                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    // The finally block runs on every exit path, including a failed bind, so this
                    // thread decrements the counter exactly once.
                    if (dSocket != null) {
                        LOG("dSocket Close");
                        dSocket.close();
                    }

                    LOG("Pelmetra Device -> Broadcast End");
                    checkScanFinish(1);
                }

            }
        }); // end mThread.
        mThread.start();
        // A Handler built with no argument uses the calling thread's Looper and throws if that
        // thread has none. Here it interrupts mThread after SCAN_DELAY_TIME.
        Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mThread.interrupt();
            }
        }, SCAN_DELAY_TIME);

    }

    //Broadcast for Pelmetra LITE device
    protected DatagramSocket dAVLiteSocket;
    protected Thread mAVLiteThread;
    /**
     * Destination port of the XML probe. The sending socket has its own system-chosen port, and
     * the replies are read on that socket.
     */
    protected int AV_LITE_SERACH_PORT = 3001;
    protected String AV_LITE_SEARCH = "<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n" +
            "<XML_TOPSEE>\n" +
            "<MESSAGE_HEADER Msg_type=\"SYSTEM_SEARCHIPC_MESSAGE\" Msg_code=\"1\" Msg_flag=\"0\"/>\n" +
            "<MESSAGE_BODY>\n" +
            "</MESSAGE_BODY>\n" +
            "</XML_TOPSEE>";
    /**
     * Used both as the read timeout and as the interrupt delay for the XML probe, half the binary
     * probe's default four seconds.
     */
    protected int AV_LITE_SCAN_DELAY_TIME = 2 * 1000;
    protected void sendMessage_AV_LITE()
    {
        mAVLiteThread = new Thread(new Runnable() {

            @Override
            public void run() {
                LOG("Pelmetra-Lite Device -> Broadcast Start");
                dAVLiteSocket = null;
                try{
                    // With no port argument the system picks a free local port, so this socket
                    // cannot clash with the ECHO_PORT bind.
                    dAVLiteSocket = new DatagramSocket();
                    dAVLiteSocket.setBroadcast(true);
                    dAVLiteSocket.setSoTimeout(AV_LITE_SCAN_DELAY_TIME);

                    final byte[] sendData = AV_LITE_SEARCH.getBytes();
                    DatagramPacket sendPacket =
                            new DatagramPacket(sendData, sendData.length,
                                    InetAddress.getByName(BROADCAST_IP), AV_LITE_SERACH_PORT);
                    dAVLiteSocket.send(sendPacket);

                    while(!mAVLiteThread.isInterrupted()){
                        // A 2048-byte buffer, twice the binary probe's, for the XML replies.
                        byte[] recvBuf = new byte[2048];
                        DatagramPacket receivePacket =
                                new DatagramPacket(recvBuf, recvBuf.length);
                        dAVLiteSocket.receive(receivePacket);
                        String ip = receivePacket.getAddress().getHostAddress();

                        ParseData2(ip, receivePacket.getData(), receivePacket.getLength());
                    }

                }catch (SocketException ex){
                    ex.printStackTrace();
                }catch (IOException ex){
                    ex.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                finally {

                    // As in the binary thread, the finally block decrements the shared counter
                    // once, whether the thread ended by timeout, interrupt or error.
                    if (dAVLiteSocket != null){
                        LOG("dAVLiteSocket Close");
                        dAVLiteSocket.close();
                    }
                    LOG("Pelmetra-Lite Device -> Broadcast End");
                    checkScanFinish(1);
                }
            }});  //end mAVLiteThread
        mAVLiteThread.start();
        Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mAVLiteThread.interrupt();
            }
        }, AV_LITE_SCAN_DELAY_TIME);
    }

    /**
     * Synchronized because both receive threads call it from their finally blocks. From 2, the
     * first call leaves 1 and returns. The second leaves 0 and finishes the scan, so finishScan
     * runs on whichever thread ends last.
     */
    protected synchronized void checkScanFinish(int val)
    {
        this.scanThreadCount -= val;
        LOG("checkScanFinish -> scanThreadCount = "+scanThreadCount);
        if (this.scanThreadCount <=0)
        {
            setPelmetraBroadcastFinish(true);
            finishScan();
        }
    }
    /**
     * Runs on the last receive thread to end, so both writers of mSearchMap have stopped before it
     * is copied.
     */
    protected void finishScan()
    {
        LOG("finishScan");
        List<Map.Entry<String, DeviceSearchOO>> list_Data =
                new ArrayList<Map.Entry<String, DeviceSearchOO>>(mSearchMap.entrySet());
        Collections.sort(list_Data, new Comparator<Map.Entry<String, DeviceSearchOO>>() {

            @Override
            public int compare(Map.Entry<String, DeviceSearchOO> arg0,
                               Map.Entry<String, DeviceSearchOO> arg1) {
                return (arg0.getKey()).compareTo(arg1.getKey());
            }
        });

        // LinkedHashMap keeps insertion order, so the listener sees the entries in sorted order
        // through the HashMap type.
        final LinkedHashMap mSortMap = new LinkedHashMap();
        for (Map.Entry<String, DeviceSearchOO> mapping : list_Data) {
            mSortMap.put(mapping.getKey(), mapping.getValue());
        }
        mHandler.post(new Runnable() {
            public void run() {
                // listener is read when this task runs, so setOnScanListener must have been called
                // before the scan ends.
                listener.scan(mSortMap);
            }
        });
    }

    /**
     * Pelmetra Device data parser
     *
     * @param ip
     * @param byteData
     * @param dataLength
     */
    protected synchronized void ParseData(String ip, byte[] byteData, int dataLength) {
        // Synchronized against ParseData2 because both threads write mSearchMap. A second reply
        // from the same sender address is dropped, so the first one wins.
        if (mSearchMap.get(ip) != null) return;

        DeviceSearchOO mItem = new DeviceSearchOO();
        // Bytes 0 to 15 hold the name, read up to the first zero byte.
        mItem.chSearchName = ByteToSearchName(Arrays.copyOf(byteData, 16));
        if (mItem.chSearchName.equals(AV_SEARCH_V1000)) return;

        // Reply layout in bytes: 16 id, 17 result, 18-23 MAC, 24-39 and 40-55 text fields, 56-71
        // four IPv4 addresses, 72-75 two little-endian 16-bit values, 76-203 private text. The &
        // 0xFF turns a signed byte such as -1 into 255.
        mItem.bID = byteData[16] & 0xFF;
        mItem.bResult = byteData[17] & 0xFF;
        mItem.bMAC = ByteToMac(Arrays.copyOfRange(byteData, 18, 24));
        mItem.chUsername = ByteToString(Arrays.copyOfRange(byteData, 24, 40));
        mItem.chPassword = ByteToString(Arrays.copyOfRange(byteData, 40, 56));
        mItem.bIP = ByteToIP(Arrays.copyOfRange(byteData, 56, 60));
        mItem.bNetmask = ByteToIP(Arrays.copyOfRange(byteData, 60, 64));
        mItem.bGateway = ByteToIP(Arrays.copyOfRange(byteData, 64, 68));
        mItem.bDns = ByteToIP(Arrays.copyOfRange(byteData, 68, 72));
        mItem.wPort = ByteToPort(Arrays.copyOfRange(byteData, 72, 74));
        mItem.wCheckSum = ByteToPort(Arrays.copyOfRange(byteData, 74, 76));
        mItem.chPrivate = ByteToString(Arrays.copyOfRange(byteData, 76, 204));

        PelmetraLib.GetDeviceType(mItem.bResult);
        LOG(new Gson().toJson(mItem));
        mSearchMap.put(ip, mItem);

    }

    /**
     * Stops at the first zero byte, so {'A','B',0,'C'} gives "AB". Each byte is cast straight to
     * char, so only single-byte characters come through unchanged.
     */
    protected String ByteToSearchName(byte[] buff) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < buff.length; i++) {
            if (buff[i] == 0)
                break;
            else
                str.append((char) buff[i]);
        }

        return str.toString();
    }

    /**
     * Unlike ByteToSearchName, zero bytes are skipped and reading goes on, so {'A','B',0,'C'}
     * gives "ABC".
     */
    protected String ByteToString(byte[] buff) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < buff.length; i++) {
            if (buff[i] != 0)
                str.append((char) buff[i]);
        }

        return str.toString();
    }

    /**
     * Each byte becomes lowercase hex from PelmetraLib.getHexFF, joined by colons; six bytes give
     * six groups and five colons.
     */
    protected String ByteToMac(byte[] buff) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < buff.length; i++) {
            if (i > 0)
                str.append(":");

            str.append(PelmetraLib.getHexFF(buff[i]).toLowerCase());
        }

        return str.toString();
    }

    protected String ByteToIP(byte[] buff) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < buff.length; i++) {
            if (i > 0)
                str.append(".");

            str.append((buff[i] & 0xFF) + "");
        }

        return str.toString();
    }

    protected int ByteToPort(byte[] buff) {
        // Little-endian, with buff[0] as the low byte: {0x50, 0x1F} gives 0x1F50 = 8016, and
        // {0x50, 0x00} gives 80.
        int hi = (buff[1] & 0xFF) << 8;
        int low = (buff[0] & 0xFF);
        int port = hi + low;
        return port;
    }

    /**
     * Little-endian sum: {0x01, 0x02} gives 1 + (2 << 8) = 513. A fourth byte of 0x80 or more
     * makes the result negative.
     */
    protected int ByteToInt(byte[] buff) {
        int value = 0;

        for (int i = 0; i < buff.length; i++) {
            value += (buff[i] & 0xFF) << (i * 8);
        }

        return value;
    }

    /**
     * Builds one log message holding the map size and a MAC and IP line per entry.
     */
    protected void LogMap(HashMap<String, DeviceSearchOO> map) {
        String msg = "**************************************\n";
        msg += "map.size() = " + map.size() + "\n";
        Iterator iterator = map.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry) iterator.next();
            DeviceSearchOO mItem = (DeviceSearchOO) entry.getValue();
            msg += "MAC="+mItem.bMAC+"&IP="+mItem.bIP+"\n";
        }
        msg += "**************************************\n";
        LOG(msg);
    }

    protected void LOG(String msg){
    }

    public void setOnScanListener(OnScanListener listener){
        this.listener = listener;
    }

    protected synchronized void ParseData2(String ip, byte[] byteData, int dataLength) {
        // Same duplicate check as ParseData, on the sender address. The entry below, however, is
        // stored under the IP address read from the XML body.
        if (mSearchMap.get(ip) != null) return;

        String rs = new String(byteData);
        String msg_code = PelmetraLib.parsePelmetraLiteXMLData(rs,"Msg_code");
        // Only replies whose Msg_code is "3" are kept; any other code, including the probe's own
        // 1, returns here.
        if (msg_code.equals("3") == false) return;

        DeviceSearchOO mItem = new DeviceSearchOO();
        // Fixed values fill fields that the binary layout carries; wPort 80 remains if WEBPort
        // fails to parse below.
        mItem.bResult = 0x201;
        mItem.chUsername = "";
        mItem.chPassword = "";
        mItem.wPort = 80;

        mItem.sSerialNumber= PelmetraLib.parsePelmetraLiteXMLData(rs,"SerialNumber");
        String dhcpStr =  PelmetraLib.parsePelmetraLiteXMLData(rs,"DHCP");
        // For these devices chSearchName holds the address mode: "DHCP" when the DHCP field is
        // "1", and "STATIC" for any other value.
        if (dhcpStr.equals("1")) {
            mItem.chSearchName = "DHCP";
        }else {
            mItem.chSearchName = "STATIC";
        }
        mItem.bMAC = PelmetraLib.parsePelmetraLiteXMLData(rs,"MacAddress");
        mItem.bIP = PelmetraLib.parsePelmetraLiteXMLData(rs,"IPAddress");
        String webPort = PelmetraLib.parsePelmetraLiteXMLData(rs,"WEBPort");
        // Integer.parseInt throws NumberFormatException on a non-numeric WEBPort. The port then
        // keeps the default set above and the receive loop goes on.
        try {
            mItem.wPort = Integer.parseInt(webPort);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        String netmask = PelmetraLib.parsePelmetraLiteXMLData(rs,"Netmask");
        mItem.bNetmask = netmask;
        String gateway = PelmetraLib.parsePelmetraLiteXMLData(rs,"Gateway");
        mItem.bGateway = gateway;
        String dns1 = PelmetraLib.parsePelmetraLiteXMLData(rs,"DNS1");
        mItem.bDns = dns1;
        String dns2 = PelmetraLib.parsePelmetraLiteXMLData(rs,"DNS2");
        mItem.bDns2 = dns2;

        LOG(new Gson().toJson(mItem));
        // Keyed by the IPAddress field of the XML. The result map therefore mixes sender addresses
        // from binary replies with reported addresses from XML ones.
        mSearchMap.put(mItem.bIP, mItem);
    }

    /**
     * True from LoadSearchDeviceList until checkScanFinish sees the counter reach zero.
     */
    public boolean isPelmetraBroadcasting() {
        return !isPelmetraBroadcastFinish;
    }
    public void setPelmetraBroadcastFinish(boolean pelmetraBroadcastFinish) {
        isPelmetraBroadcastFinish = pelmetraBroadcastFinish;
    }

    /**
     * Receives the results on the main thread; the map passed is a LinkedHashMap in key order.
     */
    public interface  OnScanListener{
        void scan(HashMap<String, DeviceSearchOO> map);
    }


}
