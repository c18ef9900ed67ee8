/*
 * Runs a fixed sequence of sync calls against a handheld over a serial port and prints each result
 * between Begin and End markers. main takes the port from a -port argument and polls the transport
 * until the handheld answers. It then calls SyncManager.sunwSyncInit before any other SyncManager
 * call, and sunwSyncEndOfSync last before exiting. Two handles are shared across the steps: the
 * one from opening MemoDB serves the database, record and category calls, and the one from opening
 * Saved Preferences serves the resource calls. Nearly every call has its own try block whose catch
 * is empty or only prints, so later steps still run after a failure and print the preset value.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CCardInfo;
import com.sun.pdasync.SyncMgr.CRawRecordInfo;
import com.sun.pdasync.SyncMgr.CSyncFindDbByNameParams;
import com.sun.pdasync.SyncMgr.CSyncFindDbByTypeCreatorParams;
import com.sun.pdasync.SyncMgr.CSyncReadOpenDbInfoParams;
import com.sun.pdasync.SyncMgr.SyncDatabaseInfoType;
import com.sun.pdasync.Transport.CTransportPAD;

import java.io.IOException;

/**	Test sunwSyncInit, sunwSyncEndOfSync
 *	and read the installed card information.
 */

public final class cdkjTester {
  /**
   * Set once in main and handed to SyncManager.sunwSyncInit, which runs before any later
   * SyncManager call.
   */
  public static CTransportPAD transport;
  public static  String filename = new String("AddressDB");
  /**
   * Holds the bytes of the database name shown in the summary printed under the findDbByName
   * heading; main sets it twice, both times from "MemoDB".
   */
  public static  byte[] fName; 
  /**
   * Every step runs in order on the same thread, and any failure after the connection is up only
   * leads to default values being printed.
   */
  public static void main( String[] args) {
    String port = null;
    for ( int i = 0; i < args.length; i++) {
      // A -port given as the last argument, with no value after it, is skipped. If -port appears
      // more than once, the last one wins: for {"-port","a","-port","b"}, port ends as "b".
      if (args[i].equals("-port") && (i+1 < args.length)) {
        port = new String(args[i+1]);
      }
    }
    // Used only when no usable -port pair was found.
    if (port == null)
    {
      port = new String("/dev/term/a");
    }

    // Try and connect to platform on the "-port" serial port
    transport = new CTransportPAD(false);
    long err = transport.MakePlatformSerialPort( port );
    // The error is only printed; polling below still runs on the same transport.
    if( 0 != err ) {
      System.out.println("Error Making Platform Serial Port: " + err);
    }
    transport.m_padState = 16384;

    // Poll until the handheld answers
    err = 99;
    System.out.println( "Establishing Connection ..." );

    // Tries again every 100 ms with no limit, so main waits here until PollConnection returns 0.
    while ( (err = transport.PollConnection()) != 0) {
      try {
     Thread.sleep(100);
      } catch (InterruptedException e) {
    // An interrupt is printed and polling goes on; it does not end the wait.
    System.out.println(e);
      }
    }

    err = transport.EstablishConnection();
    // Either result is only printed; the sync steps below run in both cases.
    if (err == 0) {
      System.out.println("Connection Established");
    } else {
      System.out.println("Connection NOT! Established");
    }

    try {
      // A failure here is printed, not fatal, and the later calls still go out.
      SyncManager.sunwSyncInit( transport);
    } catch (SyncException e) {
      System.out.println(e);
    }

    // Test readDBList
    try {
      // If the read throws, the loop below is skipped entirely and the exception is printed.
      DbList dblist[] = SyncManager.readDBList(0, 0, true);
      System.out.println("DBList length = " + dblist.length);
      for (int i = 0; i < dblist.length; i++) {
        System.out.println("Database " + i + ":\n" +
         dblist[i].dumpFormatted(1));
      }
    } catch (SyncException e) {
      System.out.println(e);
    }

    // ReadSys Date/Time

    System.out.println("");
    System.out.println("Begin readSysDateTime .. ");

    
    // Starts at 0 so there is a value to print if the read throws. In that case nothing is
    // written back.
    long dateTime[] = new long[1];
    dateTime[0] = 0;
    
    try {
       dateTime[0] = SyncManager.readSysDateTime();
    } catch (SyncException e) {
    
    }
    
    System.out.println(" ");
    System.out.println("Date/Time = " + dateTime[0]);
    System.out.println("");
    System.out.println("End readSysDateTime .. ");
    System.out.println("");
    //--- CORE SYNCMGR TESTS -------------------------------------------------
    System.out.println("Begin writeSysDateTime .. ");

    try {
       // Writes back only a nonzero value, which is never the case when the read above threw. The
       // cast keeps the low 32 bits, so a read of 3000000000 would be sent as -1294967296.
       if (dateTime[0] != 0)
          SyncManager.writeSysDateTime((int)dateTime[0]);
    } catch (SyncException e) {
    
    }
    
    System.out.println(" ");
    // Prints the value read above, not one read back from the handheld.
    System.out.println("Updated Date/Time = " + dateTime[0]);
    System.out.println("");
    System.out.println("End writeSysDateTime .. ");
    System.out.println("");
    UserInfo cuser = new UserInfo(0);
    System.out.println("Begin readUserID  .. ");
    try{
      cuser = SyncManager.readUserID(0);
    }catch(SyncException e){
    }
    System.out.println("" );
    System.out.println("readUserID - UserName  = " + cuser.name);
    System.out.println("" );
    System.out.println("End readUserID  .. ");
    System.out.println("");
    System.out.println("Begin openDB  .. ");
    byte[] rHandle = new byte[1];
    String filename = new String("MemoDB");
    fName = filename.getBytes();
    try {
      // The cast keeps only the low 8 bits of the returned handle. If openDB throws, rHandle[0]
      // stays 0 and every later call on the memo database is given 0.
      rHandle[0] = (byte)SyncManager.openDB("MemoDB",0, (byte)0xe0);
    }catch(SyncException e){
    }
    System.out.println("" );
    System.out.println("End openDB  .. ");
    System.out.println("");
    short[] version = new short[2];
    System.out.println("Begin getHHOSVersion  .. ");
    try{
        version = SyncManager.getHHOSVersion();
     }catch(SyncException e){
     }
     System.out.println("" );
     System.out.println("HHOSVersion major = " +  (version[0]) + " minor = " + (version[1]));
     System.out.println("" );
     System.out.println("End getHHOSVersion  .. ");
     System.out.println("");
    
    int featureValue[] = new int[1];
    System.out.println("Begin readFeature  .. ");
    try{
       featureValue[0] = SyncManager.readFeature(0x73797370,(short)2);
    }catch(SyncException e){
    }
    System.out.println("" );
    System.out.println("End readFeature  .. ");
    System.out.println("" );



    System.out.println("Begin purgeAllRecsInCategory  .. ");
    System.out.println("" );
    System.out.println("End purgeAllRecsInCategory  .. ");
    System.out.println("" );

    System.out.println("Begin purgeDeletedRecs.. ");
    try {
     // Acts on the memo database through the handle stored by openDB above.
     SyncManager.purgeDeletedRecs(rHandle[0]);
    } catch (SyncException e) {
    
    }
    System.out.println("" );
    System.out.println("End purgeDeletedRecs  .. ");
    System.out.println("" );
    
    
    //---
    System.out.println("Begin readAppPreference.. ");
    // These preset values are what the write below sends if readAppPreference throws.
    AppPreferenceInfo appInfo = new AppPreferenceInfo(0x6D61696C, (short)1,(short)100,(short)100,true,new byte[100]);
    try{
         // The buffer length, 32767, equals the size limit passed in the same call.
         byte[] retBytes = new byte[Short.MAX_VALUE];
         appInfo = SyncManager.readAppPreference(0x6D61696C, (short)1,(short)(-1), Short.MAX_VALUE, true, retBytes);
         System.out.println("****ReadAppPreferenceInfo   *****"  + new String(appInfo.getBytes()));
    }catch(SyncException e){
    }
    System.out.println("" );
    System.out.println("End readAppPreference.. ");
    
    
    System.out.println("" );
    System.out.println("Begin writeAppPreference.. ");
    try{
         byte retBytes[] = appInfo.getBytes();
         // Writes back the data and version returned by the read above, or the preset ones if
         // that read failed.
         appInfo =   SyncManager.writeAppPreference(appInfo.version,0x6D61696C, (short)1, true, retBytes);
         System.out.println("****WriteAppPreferenceInfo   *****"  + new String(appInfo.getBytes()));
    }catch(SyncException e){
    }
    System.out.println("" );
    System.out.println("End writeAppPreference.. ");
    
     // Keeps a usable object in syncProd if readProdCompInfo throws.
     SyncProdCompInfo syncProd = new SyncProdCompInfo();
    System.out.println("" );
    System.out.println("Begin readPositionXMap.. ");
    byte[] positionMap = new byte[1];
    try{
        // Asks for the map from offset 0 with a count of 10 on the memo handle; the result is
        // stored but not printed.
        positionMap = SyncManager.readPositionXMap(rHandle[0],(short)0,(short)10);
        System.out.println("");
    }catch(SyncException e){
        }
    System.out.println("" );
    System.out.println("End readPositionXMap.. ");
    System.out.println("" );
        
    System.out.println("Begin readProdCompInfo.. ");
    try{
       syncProd = SyncManager.readProdCompInfo();
        }catch(SyncException e){
        }
    System.out.println("" );
    System.out.println("End readProdCompInfo.. ");
    System.out.println("" );
    
    System.out.println("Begin purgeAllRecs.. ");
     System.out.println("" );
     System.out.println("End purgeAllRecs.. ");
     System.out.println("" );
    
    
    System.out.println("Begin writeDBAppInfoBlock .. ");
    byte[] writeDBAppBytes = new byte[1];
    writeDBAppBytes = (new String("abcdefghij")).getBytes();
    System.out.println("" );
    System.out.println("End writeDBAppInfoBlock .. ");
    System.out.println("" );    

    System.out.println("Begin readDBAppInfoBlock .. ");
    byte[] mybytes = new byte[1];
 
    try{
        mybytes = SyncManager.readDBAppInfoBlock(rHandle[0],"MemoDB");
    }catch(SyncException e){
    }
    
    System.out.println("****ReadDBAppInfoBlock() *****"+ new String(mybytes));
    System.out.println("" );
    
    System.out.println("End readDBAppInfoBlock .. ");
    System.out.println("" );
    
    System.out.println("Begin writeDBSortInfoBlock .. ");
    byte[] writeBytes = new byte[1];
    try{
         // The four ASCII bytes of "1234" are written as the sort block. The read below prints
         // whatever the handheld returns, or one zero byte if that read fails.
         writeBytes = (new String("1234")).getBytes();
         SyncManager.writeDBSortInfoBlock(rHandle[0],"MemoDB",writeBytes);
    }catch(SyncException e){
    }
    System.out.println("" );
    System.out.println("End writeDBSortInfoBlock .. ");
    System.out.println("" );
        
       
    System.out.println("Begin readDBSortInfoBlock .. ");
    byte[] sortBytes = new byte[1];
    try {
        sortBytes = SyncManager.readDBSortInfoBlock(rHandle[0],"MemoDB");
        
    }catch(SyncException e){
    }
    System.out.println("" );
    System.out.println("****ReadDBSortInfoBlock() *****" + new String(sortBytes));
    System.out.println("End readDBSortInfoBlock .. ");
 
    //--- DB TESTS  ----------------------------------------------------------
    CSyncReadOpenDbInfoParams params = new CSyncReadOpenDbInfoParams();
    params.bOptFlags_u = (byte)0xe0;
      
    SyncDatabaseInfo info =  new SyncDatabaseInfo();
    try{
         // info comes from the open memo handle. The record count and byte total printed under the
         // findDbByName heading are read from info, not from nameInfo.
         info = SyncManager.readOpenDbInfo(params.bOptFlags_u, rHandle[0]);
     }catch (SyncException e) {
     }
     // These parameter objects serve only as holders; their fields are passed one by one to the
     // SyncManager calls rather than the objects themselves.
     CSyncFindDbByNameParams rParams = new CSyncFindDbByNameParams();
     rParams.bOptFlags_u = (byte)0xe0;
     rParams.dwCardNum_u = 0;
     filename = new String("MemoDB");
     rParams.pcDatabaseName = filename.getBytes();
     SyncDatabaseInfoType stype  = new SyncDatabaseInfoType();
     SyncDatabaseInfo nameInfo =  new SyncDatabaseInfo();
     
     CSyncFindDbByTypeCreatorParams typeCreatorParams = new CSyncFindDbByTypeCreatorParams();
     typeCreatorParams.bOptFlags_u = rParams.bOptFlags_u;
     // Type and creator are both 0 here, and only this search flag sets the lookup.
     typeCreatorParams.bSrchFlags_u = (byte)(0x80);
     typeCreatorParams.dwType_u = 0;
     typeCreatorParams.dwCreator_u = 0;
     System.out.println("" );
     System.out.println("Begin findDbTypeCreator .. ");
     SyncDatabaseInfo typeCreatorInfo =  new SyncDatabaseInfo();
     try{
          typeCreatorInfo = SyncManager.findDbByTypeCreator(typeCreatorParams.bOptFlags_u,typeCreatorParams.bSrchFlags_u,typeCreatorParams.dwType_u,typeCreatorParams.dwCreator_u);
     } catch (SyncException e) {
     }
     System.out.println("" );
     System.out.println("End findDbTypeCreator .. ");
     System.out.println("" );
     
     System.out.println("Begin findDbByName .. ");
    try {
      nameInfo =  SyncManager.findDbByName(rParams.bOptFlags_u,rParams.dwCardNum_u,filename);
    }catch(SyncException e){
    } 
    System.out.println(" ");
    System.out.println("****************************************** ");
    System.out.println("Accessing database ... '" + ( new String(fName))+ "'");
    System.out.println("Number of records in the database '" + ( new String(fName)) + "'" + " = " + info.numRecords);
    System.out.println("Total bytes of storage used by database = " + info.totalBytes);
    System.out.println("****************************************** ");
    System.out.println(" ");
    System.out.println("" );
    System.out.println("End findDbByName .. ");
    //---------------------------------------------------------------------

    System.out.println("" );
    System.out.println("Begin getDBRecordCount .. ");
    short[] records = new short[1];
    int recordCount = 0;
     try {
      // Printed beside the count from readOpenDbInfo above, so the two values can be compared by
      // eye; stays 0 if the call throws.
      recordCount = SyncManager.getDBRecordCount(rHandle[0]);
     }catch (SyncException e){
     }
     System.out.println(" ");
     System.out.println("NUMBER OF RECORDS FROM ANOTHER COMMAND");
     System.out.println("CONFIRM ABOVE COUNT = " + recordCount );
     System.out.println("");
     System.out.println("End getDBRecordCount .. ");

     System.out.println("");
     System.out.println("Begin readRecordByIndex .. ");

    CRawRecordInfo rRawRec = new CRawRecordInfo();
    byte bytes[] = new byte[8192];

    rRawRec.m_FileHandle_u = rHandle[0];
    rRawRec.m_RecIndex_u = 0;
    rRawRec.m_RecId = 0;
    rRawRec.m_pBytes_u = bytes;
    rRawRec.m_TotalBytes = 8192;

    MemoRecord rec = new MemoRecord();
    
    // Index 0 selects the first record for readRecordByIndex, which is handed rec and reports back
    // through it.
    rec.setIndex(0);
    try{
    SyncManager.readRecordByIndex(rHandle[0], rec);
    }catch(IOException e){
    }
    System.out.println(rec.toString());
    System.out.println("ReadRecordByIndex - RecordID is = " + rec.getId() + " ");
    System.out.println("End readRecordByIndex .. ");

    System.out.println("Begin readRecordById .. ");
    try {
    // rec carries over from the index read, so this call sees whatever id that read left in it.
    SyncManager.readRecordById(rHandle[0],  rec);
    }catch(IOException e){
    }
    System.out.println(rec.toString());
    System.out.println("ReadRecordById - RecordID is = " + rec.getId() + " ");
    System.out.println("End readRecordById .. "); 
    System.out.println("");
    System.out.println("Begin readNextModifiedRec .. ");
    MemoRecord rec1 = new MemoRecord();
    // Prints rec1 before and after the call so the fields the call fills in can be seen against a
    // fresh MemoRecord.
    try {
    System.out.println("Before" + rec1.toString());
    SyncManager.readNextModifiedRec(rHandle[0], rec1);
    System.out.println("After" + rec1.toString());
    }catch(IOException e){
    }
    System.out.println("");
    System.out.println("End readNextModifiedRec .. ");
    System.out.println("");

    System.out.println("Begin readNextModifiedRec .. ");
    // Each of these three calls on the same handle gets a fresh MemoRecord, so each print shows
    // only what that single call put in it.
    rec1 = new MemoRecord();
    try {
    System.out.println("Begin "+ rec1.toString());
    SyncManager.readNextModifiedRec(rHandle[0], rec1);
    System.out.println("End " + rec1.toString());
    }catch(IOException e){
    }
    System.out.println("");
    System.out.println("End readNextModifiedRec .. ");
    System.out.println("");
    
    System.out.println("Begin readNextModifiedRec .. ");
    MemoRecord rec2 = new MemoRecord();
    try {
    SyncManager.readNextModifiedRec(rHandle[0], rec2);
    System.out.println(rec2.toString());
    }catch(IOException e){
    }
    System.out.println("");
    System.out.println("End readNextModifiedRec .. ");
    System.out.println("");


    System.out.println("Begin readNextModifiedRecInCategory .. ");
    MemoRecord rec3 = new MemoRecord();
    try {
    // Starts from a new MemoRecord, whose category is whatever the constructor sets.
    SyncManager.readNextModifiedRecInCategory(rHandle[0], rec3);
    System.out.println(rec3.toString());
    }catch(IOException e){
    }
    System.out.println("");
    System.out.println("End readNextModifiedRecInCategory .. ");
    System.out.println("");
    
    System.out.println("Begin resetRecordIndex .. ");
    try {
    // rec is not passed to this call, so the print shows rec as the last record read left it.
    SyncManager.resetRecordIndex(rHandle[0]);
    System.out.println(rec.toString());
    }catch(IOException e){
    }
    System.out.println("End resetRecordIndex .. ");
    System.out.println("");
    System.out.println("End closeDBEx .. ");

    
    byte[] rHandle1 = new byte[1];
    System.out.println("Begin openDB  .. ");
    
    filename = new String("MemoDB");
    fName = filename.getBytes();
    try {
      // The handle for Saved Preferences goes in its own array so the memo handle in rHandle[0] is
      // kept; the resource calls use rHandle1[0]. The filename and fName assignments just above do
      // not change the database opened here.
      rHandle1[0] = (byte)SyncManager.openDB("Saved Preferences",0, (byte)0xe0);
    }catch(SyncException e){
    }
    System.out.println("");
    System.out.println("openDB handle is =  .. " + rHandle1[0]);
    System.out.println("End openDB  .. ");
    
    //--- Resource Tests ---------------------------------------------------------
    MemoRecord rec4 = new MemoRecord();
    rec4.setIndex(0);
    System.out.println("");
    System.out.println("Begin readResRecordByIndex .. ");
    try {

    // Fills rec4 from resource index 0. The write and the two deletes below all receive this same
    // rec4, so they work on whatever this read put in it.
    SyncManager.readResRecordByIndex(rHandle1[0],  rec4,false);
    System.out.println(rec4.toString());
    }catch(IOException e){
    }
    System.out.println("");
    System.out.println("End readResRecordByIndex.. ");
    System.out.println("");
    //---  
    System.out.println("Begin writeResourceRec .. ");
    try{
     SyncManager.writeResourceRec(rHandle1[0],  rec4);
     System.out.println(rec4.toString());
     } catch(IOException e){
     }
     System.out.println("");
     System.out.println("End writeResourceRec.. ");
     System.out.println("");
     //---
     System.out.println("Begin deleteResourceRec .. ");
         try{
                    SyncManager.deleteResourceRec(rHandle1[0],  rec4);
                    System.out.println(rec4.toString());
                    } catch(IOException e){
                    }
        System.out.println("");
        System.out.println("End deleteResourceRec.. ");
        System.out.println("");
     //---
     System.out.println("Begin deleteAllResourceRec .. ");
    try{
      // Calls deleteResourceRec again with the same rec4 as the step above.
      SyncManager.deleteResourceRec(rHandle1[0],  rec4);
      System.out.println(rec4.toString());
     } catch(IOException e){
     }
     System.out.println("");
     System.out.println("End deleteAllResourceRec.. ");
     System.out.println("");
     
    System.out.println("Begin readNextRecInCategory .. ");

    try {
      // Goes back to the memo handle and reuses rec, so the read here and in the loop overwrites
      // what the earlier record reads stored in it.
      SyncManager.readNextRecInCategory(rHandle[0],  rec);
      System.out.println(rec.toString());
    } catch (IOException e) {
    }
    System.out.println("End readNextRecInCategory .. ");

    System.out.println("");
    // Reads three times in a row. After the second read (j == 2) the record index is reset, so the
    // third read follows that reset. If the second read throws, the reset is skipped because both
    // share one try block.
    for (int j = 1; j < 4; j++)
    {
       try {
              SyncManager.readNextRecInCategory(rHandle[0],  rec);
              if(j==2)
              {
                SyncManager.resetRecordIndex(rHandle[0] );
              }
            }catch(IOException e) {
             }
             // Runs even when the read throws, and then prints rec as the previous successful read
             // left it.
             System.out.println(rec.toString());
             System.out.println("GET MEMO  - = " + rec.getMemo() + " ");
             System.out.println("***********************");
        }
     
     System.out.println("***********************");
    System.out.println("ReadRecordByIndex - index is = " + rec.getIndex() + " ");
    System.out.println("GET MEMO  - = " + rec.getMemo() + " ");
    System.out.println("***********************");
    

    //Test writeRec
    System.out.println("");
        System.out.println("Begin writeRec .. ");
        // The local filename now holds the memo text written below, not a database name.
        filename = new String("If this message shows up in your Memo List then Writing records to the HH is working");
        MemoRecord writeRec1 = new MemoRecord();
        writeRec1.setMemo(filename);
        writeRec1.setIndex(1);
        try {
        // Writes two records with the same memo text, set to index 1 and index 4. If the first
        // write throws, the second is skipped.
        SyncManager.writeRec(rHandle[0],  writeRec1);
        MemoRecord writeRec4 = new MemoRecord();
          writeRec4.setMemo(filename);
          writeRec4.setIndex(4);
        SyncManager.writeRec(rHandle[0], writeRec4);
        }catch(IOException e ) {
        }
        System.out.println("");
        System.out.println("End writeRec .. ");

    
       try {
          // Passes writeRec1 back to deleteRecord on the memo handle; this runs even if the writes
          // above failed.
          SyncManager.deleteRecord(rHandle[0], writeRec1);
          }catch(IOException e ) {
          }  
    
    // Used only to carry card number 0 into readSingleCardInfo.
    CCardInfo rInfo = new CCardInfo();
    rInfo.m_CardNo_u  = 0;
    
    Card c = new Card();
    try {
       c =  SyncManager.readSingleCardInfo(rInfo.m_CardNo_u);
    } catch (SyncException e) {
    }
    System.out.println("");
    System.out.println("Begin maxRemoteRecordSize .. ");
    int recSize[] = new int[1];
    try {
    recSize[0] = SyncManager.maxRemoteRecordSize();
    }catch (SyncException e) {
     
    }
    System.out.println("");
    System.out.println("****MaxRemoteRecSize = " + recSize[0] + "*****");
    // Shows the card read done before the maxRemoteRecordSize call, even though it prints under
    // that heading.
    System.out.println("CardName is = '" + c.cardName + "'" + " = " + " Manufacture name = "  + "'" + c.manufName + "'");
    System.out.println("");
    System.out.println("End maxRemoteRecordSize .. ");
 
    System.out.println(" ");
    System.out.println("");
    System.out.println("Begin sunwSyncEndOfSync .. ");
    try {
      // Runs last among the SyncManager calls, after both handles have been used.
      SyncManager.sunwSyncEndOfSync( 0);
    } catch (SyncException e) {
      System.out.println(e);
    }
    System.out.println("");
    System.out.println("End sunwSyncEndOfSync .. ");    
    System.out.println(" ");

    System.out.println("PDASync complete.");

    // The process ends with status 0 no matter which of the calls above failed.
    System.exit(0);
  }


}
