/*
 * Sends protocol frames to the aircraft and receives its replies over UDP through one socket bound
 * to local port 5013. initUdp reads the target address from settings and starts a receive thread
 * that binds the socket and feeds each datagram to GPSProtocal.parsingData. Each send starts a
 * short-lived thread that writes through the same socket, and it drops the packet when that socket
 * is not bound. stop() ends the loop, closes the socket and clears the singleton, so the next
 * getInstance builds a new helper that needs initUdp again.
 */
package com.dalvefen.udp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * UDP客户端辅助类
 */
public class UdpHelper {

    /**
     * Volatile because the receive thread, the sender threads and stop() all read or replace it.
     */
    private volatile DatagramSocket socket = null;
    private WifiManager.MulticastLock lock;
    /**
     * Used as the local listening port and as the default remote port.
     */
    private int port = 5013;
    private String host;
    private int hostPort;
    private boolean isRun = true;
    private Runnable mReceive;

    private static SendControlThread sendControlThread;
    private static SendFollowThread sendFollowThread;
    private static SendSurroundThread sendSurroundThread;
    private static SendWaypointThread sendWaypointThread;

    private static UdpHelper udpHelper;

    public static UdpHelper getInstance(){
        if(udpHelper == null){
            udpHelper = new UdpHelper();
        }

        return udpHelper;
    }

    private UdpHelper(){

    }

    /**
     * 初始化UDP辅助类，启动接收线程
     */
    public void initUdp(final Activity activity, final GPSProtocal gpsProtocal) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lock is acquired around every receive and send and released afterwards.
        lock = wifiManager.createMulticastLock("test wifi");
        // The aircraft's address and port come from the settings.
        SharedPreferences preferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Defaults apply when the "setting" preferences lack these keys.
        host = preferences.getString("udp_host", "192.168.1.1");
        hostPort = preferences.getInt("udp_port", port);

        mReceive = new Runnable() {
            @Override
            public void run() {
                // If binding fails, socket stays null and the loop below returns on its first
                // pass.
                try {
                    //端口监听
                    socket = new DatagramSocket(port);
                } catch (SocketException e2){
                    e2.printStackTrace();
                }
                // One 100-byte array serves every packet and goes straight to parsingData. Parsing
                // runs on this thread before the next receive, so the next datagram cannot
                // overwrite a frame that is still being read.
                byte[] data = new byte[100];
                DatagramPacket packet = new DatagramPacket(data, data.length);
                while (isRun) {
                    //获取多播锁后等待数据接收
                    lock.acquire();
                    // stop() may clear the field at any time, so it is read once.
                    DatagramSocket receiving = socket;
                    if (receiving == null) {
                        lock.release();
                        return;
                    }
                    try {
                        // Blocks until a datagram arrives; closing the socket in stop() ends the
                        // wait with an exception.
                        receiving.receive(packet);
                    } catch (IOException e) {
                        // Nothing new arrived: the last packet is not parsed again.
                        e.printStackTrace();
                        lock.release();
                        continue;
                    }
                    byte[] bytes = packet.getData();
                    lock.release();
                    gpsProtocal.parsingData(gpsProtocal, bytes);
                }
            }
        };
        new Thread(mReceive).start();
    }

    /**
     * Each call starts a new thread so the network send stays off the caller's thread; the static
     * field only keeps the latest one.
     */
    public void sendControlData(byte[] data){
        sendControlThread = new SendControlThread(data);
        sendControlThread.start();
    }

    private class SendControlThread extends Thread{
        byte[] sendData;

        SendControlThread(byte[] data){
            sendData = data;
        }

        @Override
        public void run() {
            super.run();

            socketSend(sendData);

        }

    }

    public void sendFollowData(byte[] data){
        sendFollowThread = new SendFollowThread(data);
        sendFollowThread.start();
    }

    private class SendFollowThread extends Thread{
        byte[] sendData;

        SendFollowThread(byte[] data){
            sendData = data;
        }

        @Override
        public void run() {
            super.run();
            socketSend(sendData);
        }
    }

    public void sendSurroundData(byte[] data){
        sendSurroundThread = new SendSurroundThread(data);
        sendSurroundThread.start();
    }

    private class SendSurroundThread extends Thread{
        byte[] sendData;

        SendSurroundThread(byte[] data){
            sendData = data;
        }

        @Override
        public void run() {
            super.run();
            socketSend(sendData);
        }
    }

    public void sendWaypointData(byte[] data){
        sendWaypointThread = new SendWaypointThread(data);
        sendWaypointThread.start();
    }

    private class SendWaypointThread extends Thread{
        byte[] sendData;

        SendWaypointThread(byte[] data){
            sendData = data;
        }

        @Override
        public void run() {
            super.run();
            socketSend(sendData);
        }
    }

    /**
     * 发送数据
     *
     * @param sendData  UDP数据包
     */
    private void socketSend(byte[] sendData){
        // Sending uses the receive socket so replies come back to port 5013; until it is bound,
        // the packet is silently dropped.
        if (socket == null) {
            return;
        }
        try {
            InetAddress serverAddress = InetAddress.getByName(host);
            final DatagramPacket packet = new DatagramPacket(sendData,
                    sendData.length, serverAddress, hostPort);
            packet.setData(sendData);
            lock.acquire();
            try {
                // Re-read under the lock because stop() may null the field after the check above;
                // a socket closed in between makes send throw, and the catch below absorbs it.
                DatagramSocket sending = socket;
                if (sending != null) {
                    sending.send(packet);
                }
            } finally {
                lock.release();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止
     */
    public void stop() {
        // The receive loop sees this flag on its next pass; closing the socket below wakes a
        // receive that is blocked.
        isRun = false;
        udpHelper = null;

        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

}
