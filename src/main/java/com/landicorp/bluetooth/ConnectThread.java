/*
 * Opens an RFCOMM connection to one Bluetooth device on its own thread and hands the connected
 * socket to a ConnectedThread. The constructor picks a socket-creation method (1, 2 or 3) and a
 * pre-connect wait, taken from a saved parameter file or from the manager's base table, and builds
 * the first socket. run() tries that socket and retries it once, then falls back to the methods
 * not yet tried, saving whichever method and wait succeeded. State lives in the manager's shared
 * fields, and every run path except the openFailedReturned returns ends by setting connected and
 * releasing openCondition. cancel() closes the current socket, taking the manager's
 * socketObjectLock when no read is marked as blocked.
 */
package com.landicorp.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class ConnectThread extends Thread {
    /**
     * Shared with DisconnectThread, which reaches the listener through it; connection settings and
     * results are written to the manager's fields, not kept in this thread.
     */
    final BluetoothCommManager manager;
	/**
	 * The socket of the current attempt; each new attempt replaces it and cancel() nulls it. It is
	 * still null after the constructor if socket creation threw.
	 */
	private BluetoothSocket socket;
    private final BluetoothDevice device;
    
    /**
     * Flags, 0 or 1, marking which creation methods this thread has already used. The fallback
     * stages skip any method whose flag is 1. After a connect in the first stage, the first set
     * flag in the order 1, 2, 3 becomes connectedMethod.
     */
    private int usedMethod1;
    private int usedMethod2;
    private int usedMethod3;

    @SuppressLint("NewApi")
    public ConnectThread(BluetoothCommManager bluetoothCommManager, BluetoothDevice bluetoothDevice) {
    	this.manager = bluetoothCommManager;
    	
    	BluetoothSocket tmp = null;
        device = bluetoothDevice;

        usedMethod1 = 0;
        usedMethod2 = 0;
        usedMethod3 = 0;

        
        //load hardware parameter
        //first try to load parameter file from file system
        CommParameters commParFromFS = BluetoothCommManager.loadParameters(this.manager, BluetoothCommManager.PARAMETERS_FILE);
        if( commParFromFS == null){
        	Log.d("BluetoothCommManager", "load par from FileSystem failed, load it from base table");
        	this.manager.rfCommMethod = this.manager.baseTable.rfCommMethod();
    		this.manager.sleepTime = this.manager.baseTable.sleepTime();
    		this.manager.needPair = this.manager.baseTable.needPair();
    		Log.d("BluetoothCommManager", "phone model="+Build.MODEL+",RfCommMethod="+ this.manager.rfCommMethod + ",sleepTime=" + this.manager.sleepTime + ",needPair="+ this.manager.needPair);
    		BluetoothCommManager.needPairSaved = this.manager.needPair;
        }else{
        	Log.d("BluetoothCommManager", "load par from FileSystem successful");
        	this.manager.rfCommMethod = commParFromFS.getRfCommMethod();
    		this.manager.sleepTime = commParFromFS.getSleepTime();
    		this.manager.needPair = commParFromFS.getNeedPair();
    		Log.d("BluetoothCommManager", "phone model="+Build.MODEL+",RfCommMethod="+ this.manager.rfCommMethod + ",sleepTime=" + this.manager.sleepTime + ",needPair="+ this.manager.needPair);
    		BluetoothCommManager.needPairSaved = this.manager.needPair;
        }
        
        Log.d("BluetoothCommManager", "Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
        
        // Below API level 10, method 3 is forced whatever was loaded. run() also skips the
        // method-1 fallback there, so such a device tries method 3 and then only method 2.
        if( Build.VERSION.SDK_INT < 10 ){
        	Log.d("BluetoothCommManager", "Build.VERSION.SDK_INT<10,use RfCommMethod 3");
        	this.manager.rfCommMethod = 3;
        }
        
        try {
			// Methods 1 and 2 go through BluetoothSocketHelper, passing the service UUID or the
			// int 6. Method 3 uses the public createRfcommSocketToServiceRecord. Any other value
			// is treated as method 1 and written back into manager.rfCommMethod, so it is later
			// saved as 1.
			if( this.manager.rfCommMethod == 1 ){
				Log.d("BluetoothCommManager", "RfCommMethod=1,phone model="+Build.MODEL);
				this.usedMethod1 = 1;
				tmp = BluetoothSocketHelper.createSocket(device.getClass(), device, BluetoothCommManager.SERVICE_UUID);
			}else if( this.manager.rfCommMethod == 2 ){
				Log.d("BluetoothCommManager", "RfCommMethod=2,phone model="+Build.MODEL);
				this.usedMethod2 = 1;
				tmp = BluetoothSocketHelper.createSocket(device.getClass(), device, 6);
			}else if( this.manager.rfCommMethod == 3 ){
				Log.d("BluetoothCommManager", "RfCommMethod=3,phone model="+Build.MODEL);
				this.usedMethod3 = 1;
				tmp = device.createRfcommSocketToServiceRecord(BluetoothCommManager.SERVICE_UUID);
			}else{
				Log.d("BluetoothCommManager", "RfCommMethod is default,phone model="+Build.MODEL);
				this.usedMethod1 = 1;
				this.manager.rfCommMethod = 1;
				tmp = BluetoothSocketHelper.createSocket(device.getClass(), device, BluetoothCommManager.SERVICE_UUID);
			}
        } catch (IOException e) {
            Log.e("BluetoothCommManager", "create() failed", e);
        } catch (IllegalArgumentException e) {
        	Log.e("BluetoothCommManager", "IllegalArgumentException-", e);
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.e("BluetoothCommManager", "NoSuchMethodException-", e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.e("BluetoothCommManager", "IllegalAccessException-", e);
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.e("BluetoothCommManager", "InvocationTargetException-", e);
			e.printStackTrace();
		}
        socket = tmp;
    }


    /**
     * Closes the current socket; run() calls this on manager.connectThread after every failed
     * connect, which is why each retry or fallback builds a fresh socket.
     */
    public void cancel() {
        try {
        	Log.d("BluetoothCommManager", "SetupConnectionThread--cancel()");
			// The static readBlockFlag decides whether the close happens without socketObjectLock
			// or under it.
			if( BluetoothCommManager.readBlockFlag ) {
				Log.d("BluetoothCommManager", "SetupConnectionThread--cancel()--readBlockFlag=" + BluetoothCommManager.readBlockFlag);
				if( socket!=null ) {
					socket.close();
					socket = null;
				}
			}else{
				boolean socketObjectLockGetSuccessFlag = false;
				try {
					// Waits at most 1 s for the lock. On timeout or interrupt the socket is still
					// closed, only without the lock, and unlock is skipped because the flag stays
					// false.
					socketObjectLockGetSuccessFlag = this.manager.socketObjectLock.tryLock(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d("BluetoothCommManager", "SetupConnectionThread--cancel()--get socketObjectLock");
				if( socket!=null ) {
					socket.close();
					socket = null;
				}
				if( socketObjectLockGetSuccessFlag )
					this.manager.socketObjectLock.unlock();
			}
        } catch (IOException e) {
            // A failed close is reported to the listener from a separate DisconnectThread.
            Log.e("BluetoothCommManager", "unable to close socket,socket during connection failure", e);
            new DisconnectThread(this).start();
        }
    }
    
    
	/**
	 * Each attempt has the same shape: check userBreakOpen, build a socket, wait, connect, then
	 * record connectedMethod and save CommParameters. A failed connect calls cancel() on
	 * manager.connectThread. An IOException whose message contains "Host is down" ends the whole
	 * run as a failed open.
	 */
	@SuppressLint("NewApi")
	public void run() {
        
		Log.i("BluetoothCommManager", "BEGIN ConnectThread ");
        boolean connectSuccessFlag = false;
        
        
        // A user break before any attempt ends the run as a failed open; the same check repeats
        // before the retry and before each fallback stage.
        if( this.manager.userBreakOpen ){
        	Log.e("BluetoothCommManager", "user BreakOpenProcess--1");
        	
        	if( this.manager.connectThread != null ){
        		this.manager.connectThread = null;
    		}
    		this.manager.connected = false;
    		this.manager.openCondition.open();
    		return;
        }
        
        
        // A null socket, left when creation failed in the constructor, skips both the first
        // attempt and its retry.
        if( this.socket != null ){
        	boolean ioExceptionCaught = false;
        	// Only a stored wait of exactly 1000 ms gets the short first attempt plus one retry.
        	// Any other value, for example 3000, takes the single 3 s attempt in the else branch.
        	if( this.manager.sleepTime == 1000 ){
        		try {
					Log.d("BluetoothCommManager", "BEGIN mmSocket.connect()--0--sleep 1s--par file indicate sleep 1s");
                	// The wait before connect is 3 s when pairing is needed and the device was not
                	// bonded last time, otherwise 1 s. Example: needPair 1 and bondedLastTime
                	// false give 3000 ms; needPair 0 gives 1000 ms.
                	if( this.manager.needPair == 1 ){
                		if( this.manager.bondedLastTime )
    						Log.d("BluetoothCommManager", "par file indicate need pair,bonded Last Time,so sleep 1s");
    					else
    						Log.d("BluetoothCommManager", "par file indicate need pair,not bonded Last Time,so sleep 3s");
                		
                		if( this.manager.bondedLastTime ){
                			Thread.sleep(1000);
                		}else{
                			Thread.sleep(3000);
                		}
                	}else{
                		Log.d("BluetoothCommManager", "par file indicate need not pair,so sleep 1s");
                		Thread.sleep(1000);
                	}
					Log.d("BluetoothCommManager", "BEGIN mmSocket.connect()");
					socket.connect();
					
					// At this point only the flag of the configured method is set, so this records
					// that method as the one that connected.
					if( usedMethod1 == 1 ){
						BluetoothCommManager.connectedMethod = 1;
					}else if( usedMethod2 == 1 ){
						BluetoothCommManager.connectedMethod = 2;
					}else if( usedMethod3 == 1 ){
						BluetoothCommManager.connectedMethod = 3;
					}
					// Saving sleepTime 1000 with the method keeps the next connection on the
					// short-wait path.
					this.manager.sleepTime = 1000;
					CommParameters commPar = new CommParameters(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
					if( !BluetoothCommManager.saveParameters(this.manager, BluetoothCommManager.PARAMETERS_FILE, commPar) ){
						Log.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
					}
					
					connectSuccessFlag = true;
				} catch (IOException e) {
					Log.e("BluetoothCommManager", "connect failed--1--IOException--message="+e.getMessage());
					
					ioExceptionCaught = true;
					
					if( this.manager.connectThread != null ) 
						this.manager.connectThread.cancel();
															
					// This message stops all further attempts: the run ends at once as a failed
					// open, skipping the retry and every fallback.
					if( e.getMessage().contains("Host is down") ){
						this.manager.connectThread = null;
						this.manager.connected = false;
						this.manager.openCondition.open();
						return;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e("BluetoothCommManager", "connect failed--1--InterruptedException");
					
					ioExceptionCaught = true;
					if( this.manager.connectThread != null ) 
						this.manager.connectThread.cancel();
				} catch (NullPointerException e) {
					e.printStackTrace();
					Log.e("BluetoothCommManager", "connect failed--1--NullPointerException");
					
					ioExceptionCaught = true;
					if( this.manager.connectThread != null ) 
						this.manager.connectThread.cancel();
				} 
        	
	        	//if abort occured, connectionSetupThread must return
				if( this.manager.openFailedReturned ){
					Log.e("BluetoothCommManager", "openFailedReturned,setup thread now return--1");
					return;
				}
	        	
	        	// first attempt failed: recreate the socket and retry with a 3s sleep
	        	if( ioExceptionCaught == true )
	        	{
	        		// Retry with the same method: a new socket is created because the failed one
	        		// was closed by cancel, and the wait before connect() is 3 s.
	        		try {
						// Together with the 3 s before connect, the retry waits about 4 s after
						// the first failure.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        		
	        		if( this.manager.userBreakOpen ){
	        			Log.e("BluetoothCommManager", "user BreakOpenProcess--2");
	        	        	
	        			if( this.manager.connectThread != null ){
	        				this.manager.connectThread = null;
	    				}
	    				this.manager.connected = false;
	    				this.manager.openCondition.open();
	    				return;
	        		}
	        		
	        		try {
		        		// Rebuilds a socket with the same method the constructor chose, since
		        		// cancel() closed the failed one.
		        		if( this.manager.rfCommMethod == 1 ){
		        			Log.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod=1");
		        			this.usedMethod1 = 1;
		        			socket = BluetoothSocketHelper.createSocket(device.getClass(), device, BluetoothCommManager.SERVICE_UUID);
		        		}else if( this.manager.rfCommMethod == 2 ){
		        			Log.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod=2");
		        			this.usedMethod2 = 1;
		        			socket = BluetoothSocketHelper.createSocket(device.getClass(), device, 6);
		        		}else if( this.manager.rfCommMethod == 3 ){
		        			Log.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod=3");
		        			this.usedMethod3 = 1;
		        			socket = device.createRfcommSocketToServiceRecord(BluetoothCommManager.SERVICE_UUID);
		        		}else{
		        			Log.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod is default");
		        			this.usedMethod1 = 1;
		        			socket = BluetoothSocketHelper.createSocket(device.getClass(), device, BluetoothCommManager.SERVICE_UUID);
		        		}
	    				// A null socket here only logs; connectSuccessFlag stays false and the
	    				// fallback stages run.
	    				if( this.socket == null ){
	        				Log.e("BluetoothCommManager", "mmSocket == null--1--");
	        			}else{
    						Thread.sleep(3000);
    						Log.d("BluetoothCommManager", "BEGIN mmSocket.connect()--0--sleep 1s failed,try sleep 3s-- ");
    						socket.connect();
    						
    						if( usedMethod1 == 1 ){
    							BluetoothCommManager.connectedMethod = 1;
    						}else if( usedMethod2 == 1 ){
    							BluetoothCommManager.connectedMethod = 2;
    						}else if( usedMethod3 == 1 ){
    							BluetoothCommManager.connectedMethod = 3;
    						}
    						
    						// A success on the retry saves sleepTime 3000, so the next connection
    						// takes the single 3 s attempt instead.
    						this.manager.sleepTime = 3000;
    						CommParameters commPar = new CommParameters(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
    						if( !BluetoothCommManager.saveParameters(this.manager, BluetoothCommManager.PARAMETERS_FILE, commPar) ){
    							Log.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
    						}
    						
    						connectSuccessFlag = true;
	        			}
					} catch (IOException e) {
						
						Log.e("BluetoothCommManager", "connect failed--1--IOException--message="+e.getMessage());
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
						
						if( e.getMessage().contains("Host is down") ){
							this.manager.connectThread = null;
							this.manager.connected = false;
							this.manager.openCondition.open();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.e("BluetoothCommManager", "connect failed--1--InterruptedException");
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
						Log.e("BluetoothCommManager", "connect failed--2--NullPointerException");
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
					}
	        	}
        	}else{// sleep time other than 1s: sleep 3s directly
        		// One attempt after a 3 s wait with no retry; on success 3000 is saved again.
        		try {
					Thread.sleep(3000);
					Log.d("BluetoothCommManager", "BEGIN mmSocket.connect()--0--sleep 3s--par file indicate sleep 3s");
					socket.connect(); 
					if( usedMethod1 == 1 ){
						BluetoothCommManager.connectedMethod = 1;
					}else if( usedMethod2 == 1 ){
						BluetoothCommManager.connectedMethod = 2;
					}else if( usedMethod3 == 1 ){
						BluetoothCommManager.connectedMethod = 3;
					}
					
					this.manager.sleepTime = 3000;
					CommParameters commPar = new CommParameters(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
					if( !BluetoothCommManager.saveParameters(this.manager, BluetoothCommManager.PARAMETERS_FILE, commPar) ){
						Log.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
					}
					
					connectSuccessFlag = true;
				} catch (IOException e) {
					
					Log.e("BluetoothCommManager", "connect failed--1--IOException--message="+e.getMessage());
					
					if( this.manager.connectThread != null ) 
						this.manager.connectThread.cancel();
					
					if( e.getMessage().contains("Host is down") ){
						this.manager.connectThread = null;
						this.manager.connected = false;
						this.manager.openCondition.open();
						return;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e("BluetoothCommManager", "connect failed--1--InterruptedException");
					
					if( this.manager.connectThread != null ) 
						this.manager.connectThread.cancel();
				} catch (NullPointerException e) {
					e.printStackTrace();
					Log.e("BluetoothCommManager", "connect failed--3--NullPointerException");
					
					if( this.manager.connectThread != null ) 
						this.manager.connectThread.cancel();
				} 
        	}
        }else{
        	Log.d("BluetoothCommManager", "mmSocket=null--0--");
        }
        
        //if abort occured, connectionSetupThread must return
		if( this.manager.openFailedReturned ){
			Log.e("BluetoothCommManager", "openFailedReturned,setup thread now return--2");
			return;
		}
        
        Log.d("BluetoothCommManager", "phone model="+Build.MODEL);
        
        // still not connected: try RfCommMethod 1, then 3, then 2
        if( connectSuccessFlag == false && this.manager.abortFlag == false && Build.VERSION.SDK_INT >= 10 ){
        	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//if user BreakOpen, return
			if( this.manager.userBreakOpen ){
				Log.e("BluetoothCommManager", "user BreakOpenProcess--4");
				if( this.manager.connectThread != null ){
					this.manager.connectThread = null;
				}
				this.manager.connected = false;
				this.manager.openCondition.open();
				return;
			}
        	if( this.usedMethod1 == 0 ){
        		Log.d("BluetoothCommManager", "try connect--RfCommMethod=1--sleep 3s ");
    			try {
    	    		socket = BluetoothSocketHelper.createSocket(device.getClass(), device, BluetoothCommManager.SERVICE_UUID);
    	    		// The flag is set only after creation returns, so a creation exception leaves
    	    		// it 0; each stage still runs at most once.
    	    		this.usedMethod1 = 1;
					try {
						if( this.socket == null ){
							Log.e("BluetoothCommManager", "mmSocket == null--2--");
						}else{
							Thread.sleep(3000);
							Log.d("BluetoothCommManager", "BEGIN mmSocket.connect()---1 ");
							socket.connect();
							
							if( usedMethod1 == 1 ){
								BluetoothCommManager.connectedMethod = 1;
							}
							
							// Fallback successes save their method with sleepTime 1000 even though
							// this attempt waited 3 s, so the next connection starts on the 1 s
							// path with this method.
							this.manager.rfCommMethod = 1;
							this.manager.sleepTime = 1000;
							CommParameters commPar = new CommParameters(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
							if( !BluetoothCommManager.saveParameters(this.manager, BluetoothCommManager.PARAMETERS_FILE, commPar) ){
								Log.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							
							connectSuccessFlag = true;
						}
					} catch (IOException e) {
						
						Log.e("BluetoothCommManager", "connect failed--2--IOException--message="+e.getMessage());
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
						
						if( e.getMessage().contains("Host is down") ){
							this.manager.connectThread = null;
							this.manager.connected = false;
							this.manager.openCondition.open();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.e("BluetoothCommManager", "connect failed--2--InterruptedException");
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
					} catch (NullPointerException e) {
						e.printStackTrace();
						Log.e("BluetoothCommManager", "connect failed--4--NullPointerException");
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
					}
    			}catch (IOException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e) {
		            Log.e("BluetoothCommManager", "IllegalArgumentException-", e);
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
		            Log.e("BluetoothCommManager", "NoSuchMethodException-", e);
					e.printStackTrace();
				} catch (IllegalAccessException e) {
		            Log.e("BluetoothCommManager", "IllegalAccessException-", e);
					e.printStackTrace();
				} catch (InvocationTargetException e) {
		            Log.e("BluetoothCommManager", "InvocationTargetException-", e);
					e.printStackTrace();
				}
        	}
        }
        
        //if abort occured, connectionSetupThread must return
		if( this.manager.openFailedReturned ){
			Log.e("BluetoothCommManager", "openFailedReturned,setup thread now return--3");
			return;
		}
		
		// Fallback stage 2 uses method 3 if it was not tried yet; unlike stage 1, it has no
		// API-level check.
		if( connectSuccessFlag == false && this.manager.abortFlag == false ){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//if user BreakOpen, return
			if( this.manager.userBreakOpen ){
				Log.e("BluetoothCommManager", "user BreakOpenProcess--5");
				if( this.manager.connectThread != null ){
					this.manager.connectThread = null;
				}
				this.manager.connected = false;
				this.manager.openCondition.open();
				return;
			}
			if( this.usedMethod3 == 0 ){
				Log.d("BluetoothCommManager", "try connect--RfCommMethod=3--sleep 3s ");
				try {
					Log.d("BluetoothCommManager", "RfCommMethod=3 ");
					// This is the public API, so only IOException and IllegalArgumentException are
					// caught around the creation.
					socket = device.createRfcommSocketToServiceRecord(BluetoothCommManager.SERVICE_UUID);
					this.usedMethod3 = 1;
					
					try {
						if( this.socket == null ){
							Log.e("BluetoothCommManager", "mmSocket == null--3--");
						}else{
							Thread.sleep(3000);
							Log.d("BluetoothCommManager", "BEGIN mmSocket.connect()---3 ");
							socket.connect();
							
							if( usedMethod3 == 1 ){
								BluetoothCommManager.connectedMethod = 3;
							}
							
							this.manager.rfCommMethod = 3;
							this.manager.sleepTime = 1000;
							CommParameters commPar = new CommParameters(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
							if( !BluetoothCommManager.saveParameters(this.manager, BluetoothCommManager.PARAMETERS_FILE, commPar) ){
								Log.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							
							connectSuccessFlag = true;
						}
					} catch (IOException e) {
						
						Log.e("BluetoothCommManager", "connect failed--4--IOException--message="+e.getMessage());
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
						
						if( e.getMessage().contains("Host is down") ){
							this.manager.connectThread = null;
							this.manager.connected = false;
							this.manager.openCondition.open();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.e("BluetoothCommManager", "connect failed--1--InterruptedException");
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
					} catch (NullPointerException e) {
						e.printStackTrace();
						Log.e("BluetoothCommManager", "connect failed--6--NullPointerException");
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					Log.e("BluetoothCommManager", "IllegalArgumentException-", e);
					e.printStackTrace();
				}
			}
		}
        
        //if abort occured, connectionSetupThread must return
		if( this.manager.openFailedReturned ){
			Log.e("BluetoothCommManager", "openFailedReturned,setup thread now return--4");
			return;
		}
        
        // Fallback stage 3 is the last resort and uses method 2 if it was not tried yet, under the
        // same abortFlag and user-break checks.
        if( connectSuccessFlag == false && this.manager.abortFlag == false ){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//if user BreakOpen, return
			if( this.manager.userBreakOpen ){
				Log.e("BluetoothCommManager", "user BreakOpenProcess--6");
				if( this.manager.connectThread != null ){
					this.manager.connectThread = null;
				}
				this.manager.connected = false;
				this.manager.openCondition.open();
				return;
			}
			if( this.usedMethod2 == 0 ){
				Log.d("BluetoothCommManager", "try connect--RfCommMethod=2--sleep 3s ");
				try {
					Log.d("BluetoothCommManager", "RfCommMethod=2 ");
					socket = BluetoothSocketHelper.createSocket(device.getClass(), device, 6);
					this.usedMethod2 = 1;

					try {
						if( this.socket == null ){
							Log.e("BluetoothCommManager", "mmSocket == null--4--");
						}else{
							Thread.sleep(3000);
							Log.d("BluetoothCommManager", "BEGIN mmSocket.connect()---2 ");
							socket.connect();
							
							if( usedMethod2 == 1 ){
								BluetoothCommManager.connectedMethod = 2;
							}
							
							this.manager.rfCommMethod = 2;
							this.manager.sleepTime = 1000;
							CommParameters commPar = new CommParameters(this.manager.rfCommMethod, this.manager.sleepTime, this.manager.needPair);
							if( !BluetoothCommManager.saveParameters(this.manager, BluetoothCommManager.PARAMETERS_FILE, commPar) ){
								Log.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							
							connectSuccessFlag = true;
						}
					} catch (IOException e) {
						
						Log.e("BluetoothCommManager", "connect failed--3--IOException--message="+e.getMessage());
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
						
						if( e.getMessage().contains("Host is down") ){
							this.manager.connectThread = null;
							this.manager.connected = false;
							this.manager.openCondition.open();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.e("BluetoothCommManager", "connect failed--3--InterruptedException");
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
					} catch (NullPointerException e) {
						e.printStackTrace();
						Log.e("BluetoothCommManager", "connect failed--7--NullPointerException");
						
						if( this.manager.connectThread != null ) 
							this.manager.connectThread.cancel();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
        
        // When every stage has failed, manager.connectThread is cleared and openCondition is
        // released with connected false.
        if ( connectSuccessFlag == false ) {
        	Log.e("BluetoothCommManager", "connect failed");
	        this.manager.connectThread = null;
			// Notify the manager that connect failed
			this.manager.connected = false;
	    	this.manager.openCondition.open();
        }else{
        	Log.i("BluetoothCommManager", "connect ok");
        	  // Reset the ConnectThread because we're done
	        this.manager.connectThread = null;

	        // Cancel any thread currently running a connection
	        if (this.manager.connectedThread != null) {
	        	this.manager.connectedThread.cancel();
	        	this.manager.connectedThread = null;
	        }

	        // Start the thread to manage the connection and perform transmissions
	        this.manager.connectedThread = new ConnectedThread(this.manager, socket);
	        this.manager.connectedThread.start();
	        
	        try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	        
	        //send connection parameters and phone model to the device
	        if( this.manager.abortFlag == false ){
		        Log.d("BluetoothCommManager", "send PARAMATER");
		        List<Byte> list = new ArrayList<Byte>();
		        byte rfCommMethod = (byte)this.manager.rfCommMethod;
		        // Only the low 16 bits of sleepTime are sent. Example: 1000 = 0x03E8 gives high
		        // 0x03 and low 0xE8 (232).
		        byte sleepTimeHi = (byte) ((this.manager.sleepTime >> 8) & 0xff);
		        byte sleepTimeLow = (byte) (this.manager.sleepTime & 0xff);
		        String phoneModel = Build.MODEL;
		        Log.d("BluetoothCommManager", "phoneModel ="+phoneModel+",rfCommMethod = "+rfCommMethod +
		        		",sleepTemeHi="+(sleepTimeHi&0xff)+",sleepTemeLow="+(sleepTimeLow&0xff));
				
				list.add(rfCommMethod);
				list.add(sleepTimeHi);
				list.add(sleepTimeLow);
				
				// getBytes() uses the platform default charset and re-encodes the model on every
				// pass; the loop copies each byte in order.
				for (int i = 0; i < phoneModel.getBytes().length; i++) {
					list.add(phoneModel.getBytes()[i]);
				}
				
		        CommandMessage message = new CommandMessage((byte) 0x50, list);
		        BluetoothCommManager.sendMessage(this.manager, message);
	        }

	     // Notify the connect manager that is connected.
	        this.manager.connected = true;
	    	this.manager.openCondition.open();
        }
	}



}
