/*
 * Builds the byte frames the app sends to the aircraft over UDP and decodes the frames that come
 * back. Each get...Data method packs public fields of this object into a frame: header 0x68, a
 * type byte, a payload length byte, the payload, then an XOR of every byte except the header.
 * Callers set those fields before the call. parsingData takes an incoming frame with header 0x58
 * and picks a decoder by its type byte. The decoder writes the results into public fields, and,
 * except for an unaccepted surround reply, a broadcast limited to the app's own package follows,
 * after which listeners read the new values from the object.
 */
package com.dalvefen.udp;

import android.content.Intent;

import com.dalvefen.data.MyApplication;
import com.dalvefen.data.Waypoint;

/**
 * gps协议数据解析和发送数据组包
 *
 */
public class GPSProtocal {

	/*
	发送摇杆数据
    	摇杆控制数据
	*/
    public int roll=128,pitch=128,thro=128,yaw=128;										//副翼,升降,动力,方向
    /**
     * Trims are 6-bit values (0-63) split across data[7] and data[8]; 32 is the midpoint of that
     * range.
     */
    public int trimRoll=32,trimPitch=32;												//微调Roll微调Pitch
    public int fastMode=1,cFMode,flipMode,gpsMode;				 						//速度模式，无头模式，翻滚模式，GPS模式
    public int levelCor,magCor,lockUnlock,autoTakeoff,autoLand,goHome,stop,followMe;	//水平校准，磁力计校准，解锁/加锁，一键起飞，一键降落，一键返航，应急停桨，一键跟随
    /**
     * Every flag here and on the two lines above takes one bit in the control frame, except pTZ_H
     * and pTZ_V, which take two bits each. Values are ORed in unmasked, so anything wider than its
     * slot spills into the neighbouring bits.
     */
    public int circleFly,pointFly,photo,video,pTZ_H,pTZ_V;								//环绕飞行，航点飞行，拍照，摄像，云台上下左右
    public int ctrlPanel,display;														//控制面板，状态显示
    
    
    /**
     * Control frame, 13 bytes: type 0x01, 9 payload bytes. Stick axes take one byte each, followed
     * by the packed trims and mode flags, then the command and camera flags, and the checksum
     * last.
     */
    public byte[] getControlData(){
    	//摇杆控制数据
    	byte[] data = new byte[13];
    	data[0] = 0x68;
		data[1] = 0x01;
		data[2] = 0x09;
		data[3] = (byte)roll;
		data[4] = (byte)pitch;
		data[5] = (byte)thro;
		data[6] = (byte)yaw;
		// trimRoll fills bits 0-5 and the low two bits of trimPitch fill bits 6-7; the rest of
		// trimPitch goes into data[8]. With the defaults 32/32, data[7] is 0x20 and data[8] begins
		// as 32>>2 = 8, plus fastMode<<4, giving 0x18.
		data[7] = (byte)(trimRoll | (trimPitch<<6));
		data[8] = (byte)((trimPitch>>2) | (fastMode<<4) | (cFMode<<5) | (flipMode<<6) | (gpsMode<<7));
		data[9] = (byte)(levelCor | (magCor<<1) | (lockUnlock<<2) | (autoTakeoff<<3) | (autoLand<<4) | (goHome<<5) | (stop<<6) | (followMe<<7));
		data[10] = (byte)(circleFly | (pointFly<<1) | (photo<<2) | (video<<3) | (pTZ_H<<4) | (pTZ_V<<6));
		data[11] = (byte)(ctrlPanel | (display<<1));
		// The checksum XORs bytes 1 to 11, skipping the 0x68 header; a receiver repeating the same
		// XOR over those bytes must arrive at this value.
		data[12] = (byte) (data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^data[8]^data[9]^data[10]^data[11]);
    	return data;
    }
    
    
    /*
        下行航点以及响应数据
 */
    public int receiveOk;  			//环绕飞行数据接收成功标志

    public double followGpsLon;     //"--->跟随我经度[double]
    public double followGpsLat;     //"--->跟随我纬度[double]

    /**
     * Follow-me frame, 12 bytes: type 0x02, payload of two 4-byte little-endian coordinates in
     * units of 1e-7 degree.
     */
    public byte[] getFollowData(){
        //跟随我数据
    	byte[] data = new byte[12];
    	data[0] = 0x68;
    	data[1] = 0x02;
    	data[2] = 0x08;
    	// Multiplying by 1e7 and casting truncates toward zero; 113.5 becomes 1135000000 =
    	// 0x43A6B9C0, sent as C0 B9 A6 43. West or south values go out as the low 32 bits of their
    	// two's complement, which still fits because 180e7 is below 2^31.
    	long lon = (long)(followGpsLon*10000000);
        data[3] = (byte) (lon & 0xff);
        data[4] = (byte) (lon>>8 & 0xff);
        data[5] = (byte) (lon>>16 & 0xff);
        data[6] = (byte) (lon>>24 & 0xff);
        long lat = (long)(followGpsLat*10000000);
        data[7] = (byte)(lat & 0xff);
        data[8] = (byte)(lat>> 8 & 0xff);
        data[9] = (byte)(lat>>16 & 0xff);
        data[10] = (byte)(lat>>24 & 0xff);
        data[11] = (byte)(data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^data[8]^data[9]^data[10]);
        return data;
    }
    

    public double circleGpsLon;				//"--->环绕飞行圆心经度[double]
    public double circleGpsLat;				//"--->环绕飞行圆心纬度[double]
    public int circleSpeed=0;				//设置环绕飞行速度
    public int circleAltitude=10;			//设置环绕飞行高度
    public int circleRadius=5;				//设置环绕飞行半径
    public int circleNumber=0;				//设置圈数



    /**
     * Surround frame, 16 bytes: type 0x03, 12 payload bytes holding centre coordinates as in
     * getFollowData, then speed (8 bits), altitude (12 bits), radius (8 bits) and number of
     * circles (4 bits).
     */
    public byte[] getSurroundData(){
        //环绕飞行数据
    	byte[] data = new byte[16];
    	data[0] = 0x68;
		data[1] = 0x03;
		data[2] = 12;
		long lon = (long)(circleGpsLon*10000000);
		data[3] = (byte) (lon & 0xff);
		data[4] = (byte) (lon>>8 & 0xff);
		data[5] = (byte) (lon>>16 & 0xff);
		data[6] = (byte) (lon>>24 & 0xff);
		long lat = (long)(circleGpsLat*10000000);
		data[7] = (byte) (lat & 0xff);
		data[8] = (byte) (lat>>8 & 0xff);
		data[9] = (byte) (lat>>16 & 0xff);
		data[10] = (byte) (lat>>24 & 0xff);
		data[11] = (byte)(circleSpeed & 0xff);
		data[12] = (byte)(circleAltitude & 0xff);
		// The altitude's top nibble shares this byte with the radius's low nibble, and the next
		// byte holds the radius's high nibble with the circle count. With the defaults altitude 10
		// and radius 5, data[12..14] are 0x0A, 0x50, 0x00.
		data[13] = (byte)((circleAltitude>>8) | (circleRadius<<4));
		data[14] = (byte)((circleNumber<<4) | (circleRadius>>4));
		data[15] = (byte) (data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^data[8]^data[9]^data[10]^data[11]^data[12]^data[13]^data[14]);
    	return data;
    }

    /**
     * Reads the payload byte as a signed value; parsingData broadcasts the surround response only
     * when it equals 1.
     */
    private void responseSurround(GPSProtocal gpsProtocal,byte[] data){
        gpsProtocal.receiveOk = data[3];
    }



    public double pointGpsLon; 			//航点经度
    public double pointGpsLat;			//航点纬度
    public int pointNum;				//航点编号
    public int pointAltitude=200;		//航点高度
    public int pointSpeed=10;			//速度
    public int pointTime=5;				//时间


    /**
     * Copies the waypoint into this object's point fields before packing, so they keep the last
     * waypoint sent. Layout: type 0x04, coordinates as in getFollowData, then a 5-bit number, a
     * 12-bit altitude, a 7-bit speed and an 8-bit time.
     */
    public byte[] getWaypointData(Waypoint point) {
    	pointGpsLon = point.pointGpsLon;
    	pointGpsLat = point.pointGpsLat;
    	pointNum = point.pointNum;
    	// The waypoint's altitude is sent multiplied by 5, so a stored 40 goes out as 200.
    	pointAltitude = point.pointAltitude*5;
    	pointSpeed = point.pointSpeed;
    	pointTime = point.pointTime;
        byte[] data = new byte[16];
        data[0] = 0x68;
		data[1] = 0x04;
		data[2] = 12;
		long lon = (long)(pointGpsLon*10000000);
		data[3] = (byte) (lon & 0xff);
		data[4] = (byte) (lon>>8 & 0xff);
		data[5] = (byte) (lon>>16 & 0xff);
		data[6] = (byte) (lon>>24 & 0xff);
		long lat = (long)(pointGpsLat*10000000);
		data[7] = (byte)(lat & 0xff);
		data[8] = (byte)(lat>>8 & 0xff);
		data[9] = (byte)(lat>>16 & 0xff);
		data[10] = (byte)(lat>>24 & 0xff);
		// The waypoint number fills bits 0-4 and altitude bits 0-2 fill bits 5-7. For number 3,
		// altitude 200 (0xC8) and speed 10: data[11] = 0x03, data[12] = 200>>3 = 0x19, data[13] =
		// 0 | 10<<1 = 0x14.
		data[11] = (byte)(pointNum | (pointAltitude<<5));
		data[12] = (byte)(pointAltitude>>3 & 0xff);
		data[13] = (byte)((pointAltitude>>11 & 0x01) | (pointSpeed<<1));
		data[14] = (byte)(pointTime & 0xff);
		data[15] = (byte) (data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^data[8]^data[9]^data[10]^data[11]^data[12]^data[13]^data[14]);
        return data;
    }

    /**
     * Stays -1 until the first waypoint reply; afterwards it is the raw signed payload byte, also
     * sent as the broadcast's "num" extra.
     */
    public int pointNum_response=-1;   //航点编号

    private void responseWaypoint(GPSProtocal gpsProtocal,byte[] data){
        gpsProtocal.pointNum_response = data[3];
    }


    public long nameRequest;		//通信终端指定的ID
    public int weight;				//飞机空重
    public int transDist;			//图传通信距离
    public int resolution;			//分辨率
    public int magDec;				//磁偏角
    public int limhigh;				//上限高度
    public int limdistance;			//限制距离


    /**
     * Exchange frame, 19 bytes: type 0x0A, 15 payload bytes. It carries the 8-byte ID, the weight,
     * then the remaining fields packed across bytes 12-17.
     */
    public byte[] getExchangeData(){
    	byte[] data = new byte[19];
    	data[0] = 0x68;
		data[1] = 0x0A;
		data[2] = 15;
		// The full 64-bit ID is written least significant byte first.
		data[3] = (byte) (nameRequest & 0xff);
		data[4] = (byte) (nameRequest >>8 & 0xff);
		data[5] = (byte) (nameRequest >>16 & 0xff);
		data[6] = (byte) (nameRequest >>24 & 0xff);
		data[7] = (byte) (nameRequest >>32 & 0xff);
		data[8] = (byte) (nameRequest >>40 & 0xff);
		data[9] = (byte) (nameRequest >>48 & 0xff);
		data[10] = (byte) (nameRequest >>56 & 0xff);
		data[11] = (byte) (weight & 0xff);
		data[12] = (byte) (transDist & 0xff);
		// Bit layout from here on: transDist is 12 bits (top nibble here), resolution 1 bit at bit
		// 4, magDec 8 bits starting at bit 5, limhigh 10 bits starting at bit 5 of data[14], and
		// limdistance 17 bits starting at bit 7 of data[15]. Values must be non-negative and
		// within these widths, or their shifted bits overwrite neighbours.
		data[13] = (byte) ((transDist >>8) | (resolution <<4) | (magDec <<5));
		data[14] = (byte) ((magDec >>3) | (limhigh <<5));
		data[15] = (byte) ((limhigh >>3) | (limdistance <<7));
		data[16] = (byte) (limdistance >>1 & 0xff);
		data[17] = (byte) (limdistance >>9 & 0xff);
		data[18] = (byte) (data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^data[8]^data[9]^data[10]^data[11]^data[12]^data[13]^data[14]^data[15]^data[16]^data[17]);
        return data;
    }

    /*下行实时数据*/
    public double airplaneLon;   	//飞机经度---> 度(保留七位小数)
    public double airplaneLat;		//飞机纬度---> 度(保留七位小数)
    public int velocity;			//飞机速度
    public int altitude;			//飞机高度
    public int distance;			//飞机距离
    public float attitudeRoll;	    //姿态角Roll
    public float attitudePitch;	    //姿态角Pitch
    public float attitudeYaw;		//姿态角Yaw
    public int speed;				//水平速度

    public int insInitOk;			//惯导初始化成功

    public int baroInitOk;		    //气压计初始化成功
    public int magInitOk;			//磁力计初始化成功
    public int gpsInitOk;			//GPS初始化成功
    public int flowInitOk;		    //光流初始化成功
    public int insCalib=1;		    //惯导校准
    public int magXYCalib;		    //磁力计校准XY
    public int magZCalib;		    //磁力计校准Z
    public int calibProgress;	    //校准进度

    public int batVal;			    //电池电量值
    public int lowBat;			    //低电压
    public int tempOver;		    //温度告警
    public int currOver;		    //电流告警
    public int armed=1;			    //解锁状态
    public int flyMode;		        //飞控当前状态

    public int goHomeStatu;	        //返航状态
    public int photo_response1;	    //地面“拍照”响应
    public int camera;		 	    //照相
    public int videoOn;			    //启动地面录像
    public int takeoff;			    //一键起飞完成
    public int autoLand_response1;	//地面“自动降落”响应
    public int landFinish;		    //一键降落完成

    public int gpsNum;			//GPS可见卫星数
    public int gpsFine;		 	//GPS定位精度
    public int gpsQuality;		//GPS定位质量因子

    public int mode_gps;
    //GPS模式
    public int rF_follow;

    public int remote_photo;		//遥控数据：地面“拍照”返回
    public int remote_recording;	//是否开始录像


    /**
     * Stores the two payload bytes as signed values, unmasked.
     */
    public void responseRemoteControl(GPSProtocal gpsProtocal,byte[] data){
        gpsProtocal.remote_photo = data[3];
        gpsProtocal.remote_recording = data[4];
    }


    /**
     * Frames without the 0x58 header, or with an unknown type byte, are ignored. Each known type
     * runs its decoder and then notifies listeners by broadcast.
     */
    public void parsingData(GPSProtocal gpsProtocal,byte[] data){
        byte head = data[0];
    	if(head == 0x58){
    		// Java bytes are signed, so 0x83 arrives as -125; masking with 0xff is needed for any
    		// comparison with the 0x8x reply codes to match.
    		if((data[1]&0xff) == 0x83){
                responseSurround(gpsProtocal,data);
                if(gpsProtocal.receiveOk == 1){
                    sendBroadcast("com.hunuo.response.surround");
                }
            }else if((data[1]&0xff) == 0x84){
                responseWaypoint(gpsProtocal,data);
                // Built by hand rather than through sendBroadcast so the decoded waypoint number
                // can travel as the "num" extra.
                Intent intent = new Intent("com.hunuo.response.waypoint");
                intent.putExtra("num", gpsProtocal.pointNum_response);
                intent.setPackage(MyApplication.getMyApplication().getPackageName());
                MyApplication.getMyApplication().sendBroadcast(intent);
            }
              else if((data[1]&0xff) == 0x8B){
                responseRealTimeOne(gpsProtocal, data);
                sendBroadcast("com.hunuo.response.one");
            }else if((data[1]&0xff) == 0x8C){
                responseRealTimeTwo(gpsProtocal, data);
                sendBroadcast("com.hunuo.response.two");
            }else if((data[1]&0xff) == 0x8E){
                responseRemoteControl(gpsProtocal, data);
                sendBroadcast("com.hunuo.response.remote.control");
            }
        }
    }

    /**
     * setPackage keeps the broadcast inside the app's own package.
     */
    private void sendBroadcast(String action){
        Intent intent = new Intent(action);
        intent.setPackage(MyApplication.getMyApplication().getPackageName());
        MyApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Real-time frame one packs its fields back to back in bits from data[3]. The three attitude
     * angles take 9 bits each, followed by init and calibration flags, 7-bit calibration progress
     * and battery level, and alarm, mode and command-status bits. The frame ends with 5-bit
     * satellite count and 7-bit GPS quality.
     */
    private void responseRealTimeOne(GPSProtocal gpsProtocal,byte[] data){
        // + binds tighter than &, so the 9-bit mask applies to the sum. Example: data[3] = 0x68
        // and bit 0 of data[4] set give 104 + 256 = 360, so roll = 180; the 0-511 raw range maps
        // to -180..331.
        gpsProtocal.attitudeRoll = (float) ((((data[3]&0xff)) + ((data[4]&0xff)<<8)&0x01ff) - 180.0);
        gpsProtocal.attitudePitch = (float) ((((data[4]&0xff)>>1) + ((data[5]&0xff)<<7)&0x01ff) - 180.0);
        // Yaw has no offset, so it spans 0-511.
        gpsProtocal.attitudeYaw = (((data[5]&0xff)>>2) + ((data[6]&0xff)<<6))&0x01ff;
        gpsProtocal.insInitOk = (data[6]&0x08)>>3;
        gpsProtocal.baroInitOk = (data[6]&0x10)>>4;
        gpsProtocal.magInitOk = (data[6]&0x20)>>5;
        gpsProtocal.gpsInitOk = (data[6]&0x40)>>6;
        gpsProtocal.flowInitOk = (data[6]&0x80)>>7;
        gpsProtocal.insCalib = (data[7]&0x01);
        gpsProtocal.magXYCalib = (data[7]&0x02)>>1;
        gpsProtocal.magZCalib = (data[7]&0x04)>>2;
        // Takes bits 3-7 of data[7] and bits 0-1 of data[8]; the 0x7F mask applies after the
        // addition.
        gpsProtocal.calibProgress = ((data[7]&0xff)>>3) + ((data[8] &0xff)<<5)&0x7F;
        gpsProtocal.batVal = (((data[8]&0xff)>>2) + ((data[9]&0xff)<<6))&0x7F;
        gpsProtocal.lowBat = ((data[9]&0x06))>>1;
        gpsProtocal.tempOver = (data[9]&0x08)>>3;
        gpsProtocal.currOver = (data[9]&0x30)>>4;
        gpsProtocal.armed = (data[9]&0xC0)>>6;
        gpsProtocal.flyMode = (data[10]&0x0F);
        gpsProtocal.goHomeStatu = ((data[10]&0x70)>>4);
        gpsProtocal.photo_response1 = (data[10]&0x80)>>7;
        gpsProtocal.camera = (data[11]&0x01);
        gpsProtocal.videoOn = (data[11]&0x02)>>1;
        gpsProtocal.takeoff = (data[11]&0x04)>>2;
        gpsProtocal.autoLand_response1 = (data[11]&0x08)>>3;
        gpsProtocal.landFinish = (data[11]&0x10)>>4;
        // Satellite count is bits 5-7 of data[11] plus bits 0-1 of data[12], giving 0-31.
        gpsProtocal.gpsNum = (((data[11]&0xff)>>5) + ((data[12]&0xff)<<3))&0X1F;
        gpsProtocal.gpsFine = (data[12]&0x04)>>2;
        gpsProtocal.gpsQuality = (((data[12]&0xff)>>3) + ((data[13]&0xff)<<5))&0x7F;
        gpsProtocal.mode_gps = (data[13]&0x0C)>>2;
        gpsProtocal.rF_follow = (data[13]&0x10)>>4;
    }

    /**
     * Writes into the fields of the object it is called on rather than the gpsProtocal argument.
     */
    private void responseRealTimeTwo(GPSProtocal gpsProtocal,byte[] data){
        // Reassembles the little-endian 32-bit value as a signed int, so a set top bit yields a
        // negative coordinate; dividing by 1e7 reverses the scaling used in getFollowData.
        airplaneLon = (((((data[3]&0xff)) | ((data[4]&0xff)<<8) & 0xff00)
            | (((data[5]&0xff)<<16) & 0xff0000) | (((data[6]&0xff)<<24) & 0xff000000))) / 10000000.0;
        airplaneLat = (((((data[7]&0xff)) | ((data[8]&0xff)<<8) & 0xff00)
            | (((data[9]&0xff)<<16) & 0xff0000) | (((data[10]&0xff)<<24) & 0xff000000))) / 10000000.0;
        // & binds before |, so only the low nibble of data[12] is used, giving 12 bits minus 1000.
        // Example: data[11] = 0xE8 with nibble 0x3 gives 0x3E8 = 1000, so altitude = 0.
        altitude = (((data[11]&0xff)) | ((data[12]&0xff)<<8) & 0x0fff) - 1000;
        // Combines the high nibble of data[12], all of data[13] and bit 0 of data[14] into a
        // 13-bit value.
        distance = (((data[12]&0xff)>>4) | ((data[13]&0xff)<<4) & 0x0FF0) | ((data[14]&0xff)<<12) & 0x1FFF;
        speed = ((data[14]&0xff)>>1) & 0x7F;
        // Kept as a signed byte, so values above 127 come out negative.
        velocity = data[15];
    }
    
    /**
     * 转换成16进制显示
     * @param buff
     * @return
     */
    public static String byteToHex(byte[] buff)   
    {   
        StringBuffer sBuffer=new StringBuffer(); 
        String sTemp;   
        for (int i=0;i<buff.length;i++) 
        {   
            // Masking avoids the sign-extended "ffffff.." form for negative bytes. Each byte
            // becomes two lowercase digits after a space, so {0x68, 0x01} gives " 68 01", and an
            // empty array gives "".
            sTemp=Integer.toHexString(0xFF & buff[i]);
            if (sTemp.length()<2) 
                sTemp = "0" + sTemp;   
            sBuffer.append(" ").append(sTemp);   
        }   
        return sBuffer.toString();   
    } 
}
