/*
 * Handles result messages posted to the control thread and moves the link's device state forward.
 * The message's arg1 picks one of three paths. A value of 0 means a parsed frame has arrived as a
 * CommandMessage in obj. A value of 20 means the connection dropped. Any other value is an error
 * code, such as 7 for a frame format error or 14 for a wait timeout. Each path takes the manager's
 * stateLock first and then switches on the device state (0 to 6). Depending on the state, it
 * replies with ACK or NAK frames, resends lastSendData, retries cancel or shutdown, reconnects, or
 * opens the send, download or shutdown conditions and starts a notification thread. FrameCounter
 * is global, so every out-of-sequence send saves the counter, overwrites it for that one frame,
 * and restores it.
 */
package com.landicorp.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;

/**
 * A Handler whose handleMessage runs on the looper thread that created it, so frame results,
 * disconnects and errors are processed one at a time in posting order.
 */
class CtrlHandler extends Handler
{
  /**
   * Owning thread; every piece of shared state reached here (timers, counters, flags, locks,
   * conditions) lives on ctrlThread.manager.
   */
  final CtrlThread ctrlThread;

  /**
   * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
   * constructed on the control thread after its looper is prepared; otherwise Android throws at
   * construction.
   */
  CtrlHandler(CtrlThread ctrlThread)
  {
    super();
    this.ctrlThread = ctrlThread;
  }

  /**
   * Acquires stateLock on entry and releases it on the chosen path, in some branches before
   * starting a notification thread or reconnecting. A new branch must release the lock on every
   * exit, or the next message blocks.
   */
  @Override
  public void handleMessage(Message message)
  {
    // Shared index for the payload copy loops of the sending-state duplex branch and the
    // receiving-state message branch; at most one of them runs per call, so each starts from 0.
    int i = 0;
    Log.e("BluetoothCommManager", "CtrlThread handleMessage result:" + message.arg1);
    // Holding stateLock while the state is read and changed keeps the state, the timers and the
    // counters consistent with other holders of the same lock.
    this.ctrlThread.manager.stateLock.lock();
    Log.e("BluetoothCommManager", "CtrlThread  lock 1");
    // arg1 of 0 means a complete frame was decoded and handed over in obj.
    if (message.arg1 == 0)
    {
      // Only the states 0 to 2 paths tolerate a null here; every later state dereferences
      // recvCommData.
      CommandMessage recvCommData = (CommandMessage) message.obj;
      if (recvCommData == null)
        Log.e("BluetoothCommManager", "recvCommData==null");
      Log.e("BluetoothCommManager", "Device state:" + this.ctrlThread.manager.getDeviceState());
      // The device state decides which commands are meaningful. Per the log texts, 3 is sending, 4
      // is receiving, 5 is cancelling and 6 is shutting down.
      switch (this.ctrlThread.manager.getDeviceState())
      {
      // No exchange is in progress in states 0, 1 and 2, so received frames are dropped and only
      // the lock is released.
      case 0:
        this.ctrlThread.manager.stateLock.unlock();
        break;
      case 1:
        this.ctrlThread.manager.stateLock.unlock();
        break;
      case 2:
        this.ctrlThread.manager.stateLock.unlock();
        break;
      case 3:
        // In duplex mode (commMode 1) the peer may send its own data frame (command 68) while our
        // frame still awaits an ACK. That frame is acknowledged and delivered without leaving the
        // sending state.
        if (this.ctrlThread.manager.commMode == 1 && recvCommData.getCommand() == 68)
        {
          Log.d("BluetoothCommManager", "in state_sending--MODE_DUPLEX--receive data");
          // frameNum holds the peer's frame number so the ACK below can be numbered from it.
          this.ctrlThread.manager.frameNum = recvCommData.getFrameNum();
          Log.d("BluetoothCommManager", "recvData framNum=" + this.ctrlThread.manager.frameNum);
          byte[] data = new byte[recvCommData.getData().size()];
          for (; i < recvCommData.getData().size(); i++)
            data[i] = recvCommData.getData().get(i);
          // The ACK carries the peer's frame number plus one. For example, data frame 41 is
          // answered with an ACK numbered 42. The global counter is restored right after so our
          // own outgoing sequence is not disturbed.
          CommandMessage command = new CommandMessage((byte) 65, null);
          int savedFrameNum = FrameCounter.getFrameNum();
          FrameCounter.setFrameNum((short) (this.ctrlThread.manager.frameNum + 1));
          this.ctrlThread.manager.sendCommData(command);
          FrameCounter.setFrameNum((short) savedFrameNum);
          // A repeat of the last accepted frame number is still ACKed above, because the peer
          // resends until it gets an ACK, but the payload is not delivered a second time.
          if (this.ctrlThread.manager.frameNum == this.ctrlThread.manager.lastFrameNum)
          {
            Log.d("BluetoothCommManager", "in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
          }
          else
          {
            this.ctrlThread.manager.lastFrameNum = this.ctrlThread.manager.frameNum;
            // Delivery runs on a separate thread so application code never runs on this looper or
            // under stateLock.
            new SendingDuplexDataThread(this, data).start();
          }
          this.ctrlThread.manager.stateLock.unlock();
          break;
        }
        // Per the log text, command 65 is an ACK. The counter stands 8 past the frame number of
        // the last data sent, so a matching ACK must carry that number plus one.
        if (recvCommData.getCommand() == 65)
        {
          Log.w("BluetoothCommManager", "received ACK:FrameNum=" + recvCommData.getFrameNum() + ",last send data framNUM=" + (FrameCounter.getFrameNum() - 8));
          int ackMatched;
          // the last sent frame number may have wrapped around 65536
          if (FrameCounter.getFrameNum() >= 0 && FrameCounter.getFrameNum() <= 7)
          {
            // Worked wrap-around example: with the counter at 3, the last sent frame is 65536 + 3
            // - 8 = 65531 and the expected ACK is 65532. With the counter at 7, the last sent
            // frame is 65535 and only an ACK numbered 0 matches.
            int lastSentFrameNum = 65536 + FrameCounter.getFrameNum() - 8;
            if (recvCommData.getFrameNum() == 0 && lastSentFrameNum == 65535)
              ackMatched = 1;
            else if (recvCommData.getFrameNum() == ++lastSentFrameNum)
              ackMatched = 1;
            else
              ackMatched = 0;
          }
          else if (recvCommData.getFrameNum() == FrameCounter.getFrameNum() - 8 + 1)
            ackMatched = 1;
          else
            ackMatched = 0;
          // A matching ACK completes the send. Both retry counters are cleared and the state moves
          // to 4 to await the reply.
          if (ackMatched != 0)
          {
            this.ctrlThread.manager.resendCount = 0;
            this.ctrlThread.manager.wrongAckCount = 0;
            this.ctrlThread.manager.waitingForAck = false;
            // Moving to state 4 before sendCondition opens means the released sender already sees
            // the receiving state.
            this.ctrlThread.manager.setDeviceState(4);
            // The send timer is cancelled so a pending AckTimeoutTask cannot report a timeout for
            // a frame that was acknowledged.
            Log.w("BluetoothCommManager", "time of from send to received ack =" + (System.currentTimeMillis() - this.ctrlThread.manager.sendStartTime));
            if (this.ctrlThread.manager.sendTimer != null)
            {
              this.ctrlThread.manager.sendTimer.cancel();
              this.ctrlThread.manager.sendTimer = null;
            }
            Log.w("BluetoothCommManager", "send open 2");
            // Opening sendCondition wakes the thread blocked in the send call. The reconnect
            // bookkeeping is cleared so the next send starts with the full retry budget.
            this.ctrlThread.manager.sendCondition.open();
            this.ctrlThread.manager.reconnected = false;
            this.ctrlThread.manager.resendCount = 0;
            this.ctrlThread.manager.reconnectResendCount = 0;
            // During a download, the outcome goes through downloadState. downLoadCondition is
            // opened only when a download caller is waiting on it.
            if (this.ctrlThread.manager.downloadFlag)
            {
              this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_SEND_OK;
              if (this.ctrlThread.manager.downloadWaiting)
              {
                this.ctrlThread.manager.downLoadCondition.open();
                Log.d("BluetoothCommManager", "mDownLoadCondition open--0");
              }
            }
            else
            {
              // Outside downloads, the success callback runs on its own thread.
              new SendSuccessThread(this).start();
            }
          }
          else if (this.ctrlThread.manager.wrongAckCount >= 3)
          {
            // wrongAckCount is checked before it is incremented, so counts 0, 1 and 2 each trigger
            // a resend, and the fourth wrong ACK ends the send with an error.
            this.ctrlThread.manager.wrongAckCount = 0;
            // stopResolve runs and sendCondition opens before the error thread starts, so the
            // blocked sender is released.
            this.ctrlThread.manager.stopResolve();
            Log.w("BluetoothCommManager", "STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
            Log.w("BluetoothCommManager", "send open 9");
            this.ctrlThread.manager.sendCondition.open();
            if (this.ctrlThread.manager.sendTimer != null)
            {
              this.ctrlThread.manager.sendTimer.cancel();
              this.ctrlThread.manager.sendTimer = null;
            }
            if (this.ctrlThread.manager.downloadFlag)
            {
              // A download error is published through downloadState and downLoadCondition, and a
              // separate thread reports the wrong-ACK error.
              this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
              this.ctrlThread.manager.downLoadCondition.open();
              Log.d("BluetoothCommManager", "mDownLoadCondition open--1");
              new DownloadWrongAckErrorThread(this).start();
            }
            else
            {
              if (this.ctrlThread.manager.isExchanging)
                this.ctrlThread.manager.isExchanging = false;
              new WrongAckErrorThread(this).start();
            }
          }
          else
          {
            // Resend path: the counter is rewound by 8 so lastSendData goes out again under its
            // original frame number, then it is restored.
            Log.e("BluetoothCommManager", "received wrong ACK, resend data");
            int savedFrameNum = FrameCounter.getFrameNum();
            FrameCounter.setFrameNum((short) (savedFrameNum - 8));
            Log.e("BluetoothCommManager", "resend data framNumber=" + FrameCounter.getFrameNum());
            if (this.ctrlThread.manager.sendTimer != null)
            {
              this.ctrlThread.manager.sendTimer.cancel();
              this.ctrlThread.manager.sendTimer = null;
            }
            // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is created and
            // armed before each resend; the old one is cancelled first so it cannot fire a stale
            // timeout.
            this.ctrlThread.manager.sendTimer = new Timer();
            this.ctrlThread.manager.sendTimer.schedule(new AckTimeoutTask(this.ctrlThread.manager), this.ctrlThread.manager.ackTimeout);
            this.ctrlThread.manager.sendCommData(this.ctrlThread.manager.lastSendData);
            FrameCounter.setFrameNum((short) savedFrameNum);
            BluetoothCommManager manager = this.ctrlThread.manager;
            // The count rises only after a resend has actually been issued.
            manager.wrongAckCount = manager.wrongAckCount + 1;
          }
        }
        else if (recvCommData.getCommand() == 78)
        {
          // Per the log text, 78 is a NAK. The retry rule matches the wrong-ACK rule but uses
          // resendCount: three resends, then the fourth NAK fails the send.
          if (this.ctrlThread.manager.resendCount >= 3)
          {
            this.ctrlThread.manager.resendCount = 0;
            this.ctrlThread.manager.stopResolve();
            Log.w("BluetoothCommManager", "STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
            Log.w("BluetoothCommManager", "send open 3");
            this.ctrlThread.manager.sendCondition.open();
            if (this.ctrlThread.manager.sendTimer != null)
            {
              this.ctrlThread.manager.sendTimer.cancel();
              this.ctrlThread.manager.sendTimer = null;
            }
            // On giving up, the receive timer is also cancelled, unlike the wrong-ACK path.
            if (this.ctrlThread.manager.recvTimer != null)
            {
              this.ctrlThread.manager.recvTimer.cancel();
              this.ctrlThread.manager.recvTimer = null;
            }
            if (this.ctrlThread.manager.downloadFlag)
            {
              this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
              this.ctrlThread.manager.downLoadCondition.open();
              Log.d("BluetoothCommManager", "mDownLoadCondition open--2");
              new DownloadNakErrorThread(this).start();
            }
            else
            {
              if (this.ctrlThread.manager.isExchanging)
                this.ctrlThread.manager.isExchanging = false;
              new NakErrorThread(this).start();
            }
          }
          else
          {
            Log.e("BluetoothCommManager", "received NAK, resend data");
            // Same rewind, resend and restore sequence as the wrong-ACK case, with the
            // AckTimeoutTask re-armed before the frame goes out.
            int savedFrameNum = FrameCounter.getFrameNum();
            FrameCounter.setFrameNum((short) (savedFrameNum - 8));
            Log.e("BluetoothCommManager", "resend data framNumber=" + FrameCounter.getFrameNum());
            if (this.ctrlThread.manager.sendTimer != null)
            {
              this.ctrlThread.manager.sendTimer.cancel();
              this.ctrlThread.manager.sendTimer = null;
            }
            this.ctrlThread.manager.sendTimer = new Timer();
            this.ctrlThread.manager.sendTimer.schedule(new AckTimeoutTask(this.ctrlThread.manager), this.ctrlThread.manager.ackTimeout);
            this.ctrlThread.manager.sendCommData(this.ctrlThread.manager.lastSendData);
            FrameCounter.setFrameNum((short) savedFrameNum);
            BluetoothCommManager manager = this.ctrlThread.manager;
            manager.resendCount = manager.resendCount + 1;
          }
        }
        else if (recvCommData.getCommand() != 68 && recvCommData.getCommand() != 77)
        {
          // A parameter frame (80) or an unknown command received while sending is logged and
          // dropped; the send stays pending.
          if (recvCommData.getCommand() == 80)
            Log.d("BluetoothCommManager", "receive paramater fram in sending state,abandon");
          else
            Log.d("BluetoothCommManager", "unknoe commond,abandon...");
        }
        else
        {
          Log.d("BluetoothCommManager", "received data or message in sending state");
          // In the sending state, a data frame repeating the last accepted frame number means the
          // peer missed our ACK, so it is ACKed again. Other data and message frames are ignored
          // here.
          if (recvCommData.getCommand() == 68 && this.ctrlThread.manager.lastFrameNum == recvCommData.getFrameNum())
          {
            CommandMessage command = new CommandMessage((byte) 65, null);
            int savedFrameNum = FrameCounter.getFrameNum();
            FrameCounter.setFrameNum((short) (this.ctrlThread.manager.frameNum + 1));
            this.ctrlThread.manager.sendCommData(command);
            FrameCounter.setFrameNum((short) savedFrameNum);
          }
        }
        // Releases the lock for every sending-state branch above, since none of them returns
        // early.
        this.ctrlThread.manager.stateLock.unlock();
        break;
      case 4:
      {
        // Receiving state: the reply to our send or an unsolicited frame. The null checks only log
        // and do not stop the dereferences that follow.
        if (recvCommData == null)
          Log.d("BluetoothCommManager", "recvCommData==null in ctrl thread");
        if (recvCommData.getData() == null)
          Log.d("BluetoothCommManager", "recvCommData.getData()==null in ctrl thread");
        Log.d("BluetoothCommManager", "SUCCESS STATE_RECVING");
        this.ctrlThread.manager.frameNum = recvCommData.getFrameNum();
        Log.d("BluetoothCommManager", "SUCCESS STATE_RECVING,FrameNum= " + this.ctrlThread.manager.frameNum);
        // ACK, NAK and parameter frames are dropped in this state. The branches below handle data
        // (68), message (77) and anything else.
        if (recvCommData.getCommand() != 65 && recvCommData.getCommand() != 78 && recvCommData.getCommand() != 80)
        {
          if (recvCommData.getCommand() == 68)
          {
            // The payload list is copied into a plain byte array for the handoff thread.
            byte[] data = new byte[recvCommData.getData().size()];
            for (int index = 0; index < recvCommData.getData().size(); index++)
            {
              data[index] = recvCommData.getData().get(index);
              // In download mode the bytes also go into downloadBuffer from index 0, so the buffer
              // must be at least as long as any frame's payload.
              if (this.ctrlThread.manager.downloadFlag)
                this.ctrlThread.manager.downloadBuffer[index] = recvCommData.getData().get(index);
            }
            // The data is ACKed before the duplicate check, using the same peer-number-plus-one
            // rule as in the sending state.
            CommandMessage command = new CommandMessage((byte) 65, null);
            int savedFrameNum = FrameCounter.getFrameNum();
            FrameCounter.setFrameNum((short) (this.ctrlThread.manager.frameNum + 1));
            this.ctrlThread.manager.sendCommData(command);
            FrameCounter.setFrameNum((short) savedFrameNum);
            // A duplicate frame ends resolution without delivering the payload again or touching
            // the receive timer.
            if (this.ctrlThread.manager.frameNum == this.ctrlThread.manager.lastFrameNum)
            {
              Log.d("BluetoothCommManager", "received same fram,but we have received it last time,abandon it now");
              this.ctrlThread.manager.stopResolve();
              this.ctrlThread.manager.stateLock.unlock();
              break;
            }
            this.ctrlThread.manager.lastFrameNum = this.ctrlThread.manager.frameNum;
            // lastFrameNum is recorded before delivery so a resend of this frame is recognised as
            // a duplicate later.
            this.ctrlThread.manager.stopResolve();
            if (this.ctrlThread.manager.recvTimer != null)
            {
              this.ctrlThread.manager.recvTimer.cancel();
              this.ctrlThread.manager.recvTimer = null;
            }
            // The lock is released before waking a download waiter or starting a delivery thread,
            // so those threads can take stateLock themselves.
            this.ctrlThread.manager.stateLock.unlock();
            Log.d("BluetoothCommManager", "downloadFlag=" + this.ctrlThread.manager.downloadFlag + ",commMode=" + this.ctrlThread.manager.commMode);
            // Download mode hands over only the length and the RECEIVE state; the bytes are
            // already in downloadBuffer.
            if (this.ctrlThread.manager.downloadFlag)
            {
              this.ctrlThread.manager.downloadLength = data.length;
              this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_RECEIVE;
              this.ctrlThread.manager.downLoadCondition.open();
              Log.d("BluetoothCommManager", "mDownLoadCondition open--3");
              break;
            }
            // In master-slave mode data counts only as the answer to an exchange in progress.
            // isExchanging is cleared before delivery so the same exchange cannot complete twice.
            if (this.ctrlThread.manager.commMode == 0)
            {
              Log.d("BluetoothCommManager", "CtrlThead:commMode=MODE_MASTERSLAVE,isExchanging=" + this.ctrlThread.manager.isExchanging);
              if (this.ctrlThread.manager.isExchanging)
              {
                this.ctrlThread.manager.isExchanging = false;
                new ExchangeDataReceivedThread(this, data).start();
              }
              break;
            }
            // In duplex mode received data is delivered without any exchange check.
            if (this.ctrlThread.manager.commMode == 1)
            {
              Log.d("BluetoothCommManager", "CtrlThead:commMode=MODE_DUPLEX");
              new DuplexDataReceivedThread(this, data).start();
            }
            break;
          }
          // A message frame (77) during a download is an error. Otherwise it is delivered through
          // the mode-specific thread.
          if (recvCommData.getCommand() == 77)
          {
            byte[] data = new byte[recvCommData.getData().size()];
            for (; i < recvCommData.getData().size(); i++)
              data[i] = recvCommData.getData().get(i);
            // Both timers are cancelled before the download error is signalled so no late timeout
            // follows it.
            if (this.ctrlThread.manager.downloadFlag)
            {
              if (this.ctrlThread.manager.sendTimer != null)
              {
                this.ctrlThread.manager.sendTimer.cancel();
                this.ctrlThread.manager.sendTimer = null;
              }
              if (this.ctrlThread.manager.recvTimer != null)
              {
                this.ctrlThread.manager.recvTimer.cancel();
                this.ctrlThread.manager.recvTimer = null;
              }
              this.ctrlThread.manager.stopResolve();
              this.ctrlThread.manager.stateLock.unlock();
              this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
              this.ctrlThread.manager.downLoadCondition.open();
              Log.d("BluetoothCommManager", "mDownLoadCondition open--333");
              new DownloadMessageErrorThread(this).start();
              break;
            }
            // Unlike the data path, isExchanging is left unchanged when a message frame is
            // delivered in master-slave mode.
            this.ctrlThread.manager.stateLock.unlock();
            if (this.ctrlThread.manager.commMode == 0)
            {
              if (this.ctrlThread.manager.isExchanging)
                new ExchangeMessageReceivedThread(this, data).start();
              break;
            }
            if (this.ctrlThread.manager.commMode == 1)
              new DuplexMessageReceivedThread(this, data).start();
            break;
          }
          // Any other command while receiving ends the exchange with a receive error after the
          // timers and the parser are stopped.
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          if (this.ctrlThread.manager.recvTimer != null)
          {
            this.ctrlThread.manager.recvTimer.cancel();
            this.ctrlThread.manager.recvTimer = null;
          }
          this.ctrlThread.manager.stopResolve();
          this.ctrlThread.manager.stateLock.unlock();
          if (this.ctrlThread.manager.downloadFlag)
          {
            this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
            this.ctrlThread.manager.downLoadCondition.open();
            Log.d("BluetoothCommManager", "mDownLoadCondition open--4");
            new DownloadRecvErrorThread(this).start();
            break;
          }
          if (this.ctrlThread.manager.isExchanging)
            this.ctrlThread.manager.isExchanging = false;
          new RecvErrorThread(this).start();
          break;
        }
        this.ctrlThread.manager.stateLock.unlock();
        Log.d("BluetoothCommManager", "COMMAND/NAK/PARAMATER ABANDON");
        break;
      }
      case 5:
      {
        // Cancelling state: per the log text, command 67 back from the peer confirms the cancel.
        if (recvCommData.getCommand() == 67)
        {
          Log.e("BluetoothCommManager", "cancel success!");
          this.ctrlThread.manager.stopResolve();
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          this.ctrlThread.manager.stateLock.unlock();
          if (this.ctrlThread.manager.downloadFlag)
          {
            this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
            this.ctrlThread.manager.downLoadCondition.open();
            Log.d("BluetoothCommManager", "mDownLoadCondition open--5");
            new DownloadCancelThread(this).start();
            break;
          }
          new CancelSuccessThread(this).start();
          break;
        }
        // Any other reply counts as a failed cancel. The count is incremented before the test, so
        // the first two failures retry and the third gives up.
        Log.e("BluetoothCommManager", "cancell failed!");
        BluetoothCommManager manager = this.ctrlThread.manager;
        manager.cancelCount = manager.cancelCount + 1;
        if (this.ctrlThread.manager.cancelCount > 2)
        {
          this.ctrlThread.manager.stopResolve();
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          this.ctrlThread.manager.stateLock.unlock();
          if (this.ctrlThread.manager.downloadFlag)
          {
            this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
            this.ctrlThread.manager.downLoadCondition.open();
            Log.d("BluetoothCommManager", "mDownLoadCondition open--6");
            new DownloadCancelFailedThread(this).start();
            break;
          }
          new CancelFailedThread(this).start();
          break;
        }
        // A retry resends command 67 with a 1000 ms ACK timeout. The field stays at 1000 for later
        // sends as well.
        this.ctrlThread.manager.ackTimeout = 1000L;
        CommandMessage command = new CommandMessage((byte) 67, null);
        if (this.ctrlThread.manager.sendTimer != null)
        {
          this.ctrlThread.manager.sendTimer.cancel();
          this.ctrlThread.manager.sendTimer = null;
        }
        this.ctrlThread.manager.sendTimer = new Timer();
        this.ctrlThread.manager.sendTimer.schedule(new AckTimeoutTask(this.ctrlThread.manager), this.ctrlThread.manager.ackTimeout);
        this.ctrlThread.manager.sendCommData(command);
        this.ctrlThread.manager.stateLock.unlock();
        break;
      }
      case 6:
        // Shutdown state: command 83 from the peer confirms the shutdown and opens
        // shutdownCondition to release the waiting caller.
        if (recvCommData.getCommand() == 83)
        {
          Log.e("BluetoothCommManager", "shutdown success!");
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          this.ctrlThread.manager.stateLock.unlock();
          this.ctrlThread.manager.shutdownCondition.open();
        }
        else
        {
          Log.e("BluetoothCommManager", "shutdown failed!");
          BluetoothCommManager manager = this.ctrlThread.manager;
          manager.shutdownCount = manager.shutdownCount + 1;
          // As with cancel, the count is pre-incremented, so a third failure stops retrying and
          // releases the shutdown waiter anyway.
          if (this.ctrlThread.manager.shutdownCount > 2)
          {
            if (this.ctrlThread.manager.sendTimer != null)
            {
              this.ctrlThread.manager.sendTimer.cancel();
              this.ctrlThread.manager.sendTimer = null;
            }
            this.ctrlThread.manager.stateLock.unlock();
            this.ctrlThread.manager.shutdownCondition.open();
          }
          else
          {
            this.ctrlThread.manager.ackTimeout = 1000L;
            CommandMessage command = new CommandMessage((byte) 83, null);
            if (this.ctrlThread.manager.sendTimer != null)
            {
              this.ctrlThread.manager.sendTimer.cancel();
              this.ctrlThread.manager.sendTimer = null;
            }
            this.ctrlThread.manager.sendTimer = new Timer();
            this.ctrlThread.manager.sendTimer.schedule(new AckTimeoutTask(this.ctrlThread.manager), this.ctrlThread.manager.ackTimeout);
            this.ctrlThread.manager.sendCommData(command);
            this.ctrlThread.manager.stateLock.unlock();
          }
        }
        // Runs after either shutdown branch, so a download active during shutdown is always
        // reported as a download error.
        if (this.ctrlThread.manager.downloadFlag)
        {
          this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
          this.ctrlThread.manager.downLoadCondition.open();
          Log.d("BluetoothCommManager", "mDownLoadCondition open--7");
        }
        break;
      default:
        break;
      }
    }
    else if (message.arg1 == 20)
    {
      // arg1 of 20 reports a lost connection. The whole disconnect handling runs under
      // reconnectLock so it cannot overlap a reconnect begun from the timeout path.
      Log.e("BluetoothCommManager", "ctrl thread--disconnect,deviceState=" + this.ctrlThread.manager.getDeviceState());
      synchronized (this.ctrlThread.manager.reconnectLock)
      {
        switch (this.ctrlThread.manager.getDeviceState())
        {
        case 0:
          // deviceStateTemp records the state at the moment of disconnect; the mode-specific
          // decision below reads it.
          this.ctrlThread.manager.deviceStateTemp = 0;
          this.ctrlThread.manager.stateLock.unlock();
          break;
        case 1:
          // While connecting, the connect waiter is released with connecting cleared, so it sees
          // the attempt as failed.
          this.ctrlThread.manager.connecting = false;
          this.ctrlThread.manager.stateLock.unlock();
          this.ctrlThread.manager.connectCondition.open();
          this.ctrlThread.manager.deviceStateTemp = 1;
          break;
        case 2:
          // If the device is already closed, the early break leaves deviceStateTemp at its
          // previous value, and the decision below uses that older value.
          if (!this.ctrlThread.manager.deviceOpened)
          {
            Log.e("BluetoothCommManager", "already closed device");
            this.ctrlThread.manager.stateLock.unlock();
            break;
          }
          // Teardown for states 2 to 5 cancels the read and write threads, clears the socket and
          // device, and stops the resolve looper and the send timer.
          if (this.ctrlThread.manager.readThread != null)
          {
            this.ctrlThread.manager.readThread.cancel();
            this.ctrlThread.manager.readThread = null;
          }
          if (this.ctrlThread.manager.writeThread != null)
          {
            this.ctrlThread.manager.writeThread.cancel();
            this.ctrlThread.manager.writeThread = null;
          }
          BluetoothCommManager.currentSocket = null;
          this.ctrlThread.manager.currentDevice = null;
          if (this.ctrlThread.manager.resolveHandler != null)
          {
            // Pending resolve messages (what 0) are removed before its looper quits, so no queued
            // frame is parsed after disconnect.
            this.ctrlThread.manager.resolveHandler.removeMessages(0);
            this.ctrlThread.manager.resolveHandler.getLooper().quit();
            this.ctrlThread.manager.resolveHandler = null;
            this.ctrlThread.manager.resolveThread = null;
          }
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          // Quitting this handler's own looper ends the control thread's loop after this message
          // is processed.
          getLooper().quit();
          this.ctrlThread.manager.deviceStateTemp = 2;
          this.ctrlThread.manager.stateLock.unlock();
          break;
        case 3:
        {
          if (!this.ctrlThread.manager.deviceOpened)
          {
            Log.e("BluetoothCommManager", "already closed device");
            this.ctrlThread.manager.stateLock.unlock();
            break;
          }
          if (this.ctrlThread.manager.readThread != null)
          {
            this.ctrlThread.manager.readThread.cancel();
            this.ctrlThread.manager.readThread = null;
          }
          if (this.ctrlThread.manager.writeThread != null)
          {
            this.ctrlThread.manager.writeThread.cancel();
            this.ctrlThread.manager.writeThread = null;
          }
          BluetoothCommManager.currentSocket = null;
          this.ctrlThread.manager.currentDevice = null;
          if (this.ctrlThread.manager.resolveHandler != null)
          {
            this.ctrlThread.manager.resolveHandler.removeMessages(0);
            this.ctrlThread.manager.resolveHandler.getLooper().quit();
            this.ctrlThread.manager.resolveHandler = null;
            this.ctrlThread.manager.resolveThread = null;
          }
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          Log.d("BluetoothCommManager", "send open 7");
          // Only in the sending state is sendCondition opened, so a sender blocked on an ACK is
          // released.
          this.ctrlThread.manager.sendCondition.open();
          getLooper().quit();
          this.ctrlThread.manager.stateLock.unlock();
          this.ctrlThread.manager.deviceStateTemp = 3;
          break;
        }
        case 4:
          if (!this.ctrlThread.manager.deviceOpened)
          {
            Log.e("BluetoothCommManager", "already closed device");
            this.ctrlThread.manager.stateLock.unlock();
            break;
          }
          if (this.ctrlThread.manager.readThread != null)
          {
            this.ctrlThread.manager.readThread.cancel();
            this.ctrlThread.manager.readThread = null;
          }
          if (this.ctrlThread.manager.writeThread != null)
          {
            this.ctrlThread.manager.writeThread.cancel();
            this.ctrlThread.manager.writeThread = null;
          }
          BluetoothCommManager.currentSocket = null;
          this.ctrlThread.manager.currentDevice = null;
          if (this.ctrlThread.manager.resolveHandler != null)
          {
            this.ctrlThread.manager.resolveHandler.removeMessages(0);
            this.ctrlThread.manager.resolveHandler.getLooper().quit();
            this.ctrlThread.manager.resolveHandler = null;
            this.ctrlThread.manager.resolveThread = null;
          }
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          getLooper().quit();
          this.ctrlThread.manager.stateLock.unlock();
          this.ctrlThread.manager.deviceStateTemp = 4;
          break;
        case 5:
          if (!this.ctrlThread.manager.deviceOpened)
          {
            Log.e("BluetoothCommManager", "already closed device");
            this.ctrlThread.manager.stateLock.unlock();
            break;
          }
          if (this.ctrlThread.manager.readThread != null)
          {
            this.ctrlThread.manager.readThread.cancel();
            this.ctrlThread.manager.readThread = null;
          }
          if (this.ctrlThread.manager.writeThread != null)
          {
            this.ctrlThread.manager.writeThread.cancel();
            this.ctrlThread.manager.writeThread = null;
          }
          BluetoothCommManager.currentSocket = null;
          this.ctrlThread.manager.currentDevice = null;
          if (this.ctrlThread.manager.resolveHandler != null)
          {
            this.ctrlThread.manager.resolveHandler.removeMessages(0);
            this.ctrlThread.manager.resolveHandler.getLooper().quit();
            this.ctrlThread.manager.resolveHandler = null;
            this.ctrlThread.manager.resolveThread = null;
          }
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          getLooper().quit();
          this.ctrlThread.manager.stateLock.unlock();
          this.ctrlThread.manager.deviceStateTemp = 5;
          break;
        case 6:
          // A disconnect during shutdown counts as shutdown complete: the timer stops and the
          // shutdown waiter is released.
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          this.ctrlThread.manager.stateLock.unlock();
          this.ctrlThread.manager.shutdownCondition.open();
          this.ctrlThread.manager.deviceStateTemp = 6;
          break;
        default:
          break;
        }
        // In master-slave mode a drop while sending (3) or receiving (4) triggers a reconnect. Any
        // other state reports the disconnect and closes resources.
        if (this.ctrlThread.manager.commMode == 0)
        {
          Log.d("BluetoothCommManager", "MODE_MASTERSLAVE--mDeviceState_temp =" + this.ctrlThread.manager.deviceStateTemp);
          if (this.ctrlThread.manager.deviceStateTemp != 3 && this.ctrlThread.manager.deviceStateTemp != 4)
          {
            if (this.ctrlThread.manager.commMode == 0)
            {
              if (this.ctrlThread.manager.isExchanging)
                this.ctrlThread.manager.isExchanging = false;
              new MasterSlaveModeExchangeDisconnectThread(this).start();
            }
            else if (this.ctrlThread.manager.commMode == 1)
            {
              new MasterSlaveModeDuplexDisconnectThread(this).start();
            }
            this.ctrlThread.manager.closeResource();
          }
          else
          {
            // The pre-disconnect state is saved so a successful reconnect can restore it. The
            // frame is not resent; the comparable branch in the timeout path resends it itself.
            int savedState = this.ctrlThread.manager.deviceStateTemp;
            this.ctrlThread.manager.resetConnection();
            // A negative result from reconnect means failure. Timers are cancelled and the failure
            // is reported through the download, exchange or duplex path.
            if (this.ctrlThread.manager.reconnect(this.ctrlThread.manager.deviceAddress) < 0)
            {
              if (this.ctrlThread.manager.sendTimer != null)
              {
                this.ctrlThread.manager.sendTimer.cancel();
                this.ctrlThread.manager.sendTimer = null;
              }
              if (this.ctrlThread.manager.recvTimer != null)
              {
                this.ctrlThread.manager.recvTimer.cancel();
                this.ctrlThread.manager.recvTimer = null;
              }
              if (this.ctrlThread.manager.downloadFlag)
              {
                this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
                this.ctrlThread.manager.downLoadCondition.open();
                Log.d("BluetoothCommManager", "MODE_MASTERSLAVE--mDownLoadCondition open--8");
                new MasterSlaveModeDownloadReconnectFailedThread(this).start();
              }
              else if (this.ctrlThread.manager.commMode == 0)
              {
                if (this.ctrlThread.manager.isExchanging)
                  this.ctrlThread.manager.isExchanging = false;
                new MasterSlaveModeExchangeReconnectFailedThread(this).start();
              }
              else if (this.ctrlThread.manager.commMode == 1)
              {
                new MasterSlaveModeDuplexReconnectFailedThread(this).start();
              }
            }
            else
            {
              Log.d("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful--not send data again--");
              Log.d("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful-set DeviceState to before reconnect,DeviceState=" + savedState);
              // After a successful reconnect the saved state is restored, so pending ACK or reply
              // handling continues as before.
              this.ctrlThread.manager.setDeviceState(savedState);
            }
          }
        }
        else if (this.ctrlThread.manager.commMode == 1)
        {
          Log.d("BluetoothCommManager", "MODE_DUPLEX--mDeviceState_temp=" + this.ctrlThread.manager.deviceStateTemp);
          // In duplex mode only a drop while sending triggers a reconnect; every other state is
          // reported as a disconnect.
          if (this.ctrlThread.manager.deviceStateTemp == 3)
          {
            int savedState = this.ctrlThread.manager.deviceStateTemp;
            this.ctrlThread.manager.resetConnection();
            if (this.ctrlThread.manager.reconnect(this.ctrlThread.manager.deviceAddress) < 0)
            {
              if (this.ctrlThread.manager.sendTimer != null)
              {
                this.ctrlThread.manager.sendTimer.cancel();
                this.ctrlThread.manager.sendTimer = null;
              }
              if (this.ctrlThread.manager.recvTimer != null)
              {
                this.ctrlThread.manager.recvTimer.cancel();
                this.ctrlThread.manager.recvTimer = null;
              }
              if (this.ctrlThread.manager.downloadFlag)
              {
                this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
                this.ctrlThread.manager.downLoadCondition.open();
                Log.d("BluetoothCommManager", "MODE_DUPLEX--mDownLoadCondition open--8");
                new DuplexModeDownloadReconnectFailedThread(this).start();
              }
              else if (this.ctrlThread.manager.commMode == 0)
              {
                if (this.ctrlThread.manager.isExchanging)
                  this.ctrlThread.manager.isExchanging = false;
                new DuplexModeExchangeReconnectFailedThread(this).start();
              }
              else if (this.ctrlThread.manager.commMode == 1)
              {
                new DuplexModeReconnectFailedThread(this).start();
              }
            }
            else
            {
              Log.d("BluetoothCommManager", "MODE_DUPLEX--reconnect successful--not send data again--");
              Log.d("BluetoothCommManager", "MODE_DUPLEX--reconnect successful-set DeviceState to before reconnect,DeviceState=" + savedState);
              this.ctrlThread.manager.setDeviceState(savedState);
            }
          }
          else
          {
            if (this.ctrlThread.manager.commMode == 0)
            {
              if (this.ctrlThread.manager.isExchanging)
                this.ctrlThread.manager.isExchanging = false;
              new DuplexModeExchangeDisconnectThread(this).start();
            }
            else if (this.ctrlThread.manager.commMode == 1)
            {
              new DuplexModeDisconnectThread(this).start();
            }
            this.ctrlThread.manager.closeResource();
          }
        }
      }
    }
    else
    {
      // Default error object for the generic receive-failure callback. Its error and detail codes
      // are overwritten with the raw arg1.
      CommError commError = new CommError(8, "Unknown Error, call closeResource and open device again.");
      commError.setErrorCode(message.arg1);
      commError.setDetailCode(message.arg1);
      int errorFrameNum;
      // Frame format error (7): the parser is reset to wait for STX with empty buffers, under
      // resolveLock so the resolve thread cannot use them mid-reset.
      if (message.arg1 == 7)
      {
        Log.e("BluetoothCommManager", "ctrlThead--FRAMEFORMAT ERROR,code=" + message.arg1);
        synchronized (this.ctrlThread.manager.resolveLock)
        {
          this.ctrlThread.manager.resolveState = FrameState.STX;
          this.ctrlThread.manager.frameBuffer.clear();
          this.ctrlThread.manager.dataBuffer.clear();
          // The frame number of the broken frame is read before recvFrame is replaced, so a NAK
          // can still refer to it.
          errorFrameNum = this.ctrlThread.manager.recvFrame.getFrameNum();
          Log.e("BluetoothCommManager", "ctrlThead--FRAMEFORMAT ERROR,frameNum =" + errorFrameNum);
          this.ctrlThread.manager.recvFrame = new RecvFrame();
          this.ctrlThread.manager.recvLength = 0;
        }
      }
      else
      {
        errorFrameNum = 0;
      }
      Log.w("BluetoothCommManager", "DeviceState=" + this.ctrlThread.manager.getDeviceState());
      // Error handling again depends on the device state; states 0 and 1 ignore errors.
      switch (this.ctrlThread.manager.getDeviceState())
      {
      case 0:
        this.ctrlThread.manager.stateLock.unlock();
        break;
      case 1:
        this.ctrlThread.manager.stateLock.unlock();
        break;
      case 2:
        // While connected, a format error produces a NAK only if lrcError was flagged. Other
        // errors cancel the send timer and fail any download.
        if (message.arg1 == 7)
        {
          Log.d("BluetoothCommManager", "STATE_CONNECTED--lrcError=" + this.ctrlThread.manager.lrcError);
          if (this.ctrlThread.manager.lrcError)
          {
            Log.d("BluetoothCommManager", "STATE_CONNECTED--LRC ERROR,send NAK");
            CommandMessage command = new CommandMessage((byte) 78, null);
            int savedFrameNum = FrameCounter.getFrameNum();
            // The NAK uses the broken frame's number plus one, the same numbering rule as an ACK.
            // lrcError is then cleared so one bad frame yields one NAK.
            errorFrameNum++;
            FrameCounter.setFrameNum((short) errorFrameNum);
            this.ctrlThread.manager.sendCommData(command);
            FrameCounter.setFrameNum((short) savedFrameNum);
            this.ctrlThread.manager.lrcError = false;
          }
          this.ctrlThread.manager.stateLock.unlock();
          break;
        }
        if (this.ctrlThread.manager.sendTimer != null)
        {
          this.ctrlThread.manager.sendTimer.cancel();
          this.ctrlThread.manager.sendTimer = null;
        }
        this.ctrlThread.manager.stateLock.unlock();
        if (this.ctrlThread.manager.downloadFlag)
        {
          this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
          this.ctrlThread.manager.downLoadCondition.open();
          Log.d("BluetoothCommManager", "mDownLoadCondition open--9");
        }
        break;
      case 3:
        // A wait timeout (14) during a master-slave exchange reports the timeout on its own
        // thread, then continues into the resend logic below.
        if (message.arg1 == 14)
        {
          Log.d("BluetoothCommManager", "wait data timeout--state=STATE_SENDING");
          if (!this.ctrlThread.manager.downloadFlag && this.ctrlThread.manager.commMode == 0 && this.ctrlThread.manager.isExchanging)
          {
            this.ctrlThread.manager.isExchanging = false;
            new SendWaitTimeoutThread(this).start();
          }
        }
        // Timeout retry ladder: up to three plain resends, then one reconnect, then one resend
        // after the reconnect, then a full disconnect on the next timeout.
        if (this.ctrlThread.manager.resendCount < 3 && !this.ctrlThread.manager.reconnected)
        {
          Log.e("BluetoothCommManager", "timeout, resend data");
          int savedFrameNum = FrameCounter.getFrameNum();
          FrameCounter.setFrameNum((short) (savedFrameNum - 8));
          Log.e("BluetoothCommManager", "resend data framNumber=" + FrameCounter.getFrameNum());
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          this.ctrlThread.manager.sendTimer = new Timer();
          this.ctrlThread.manager.sendTimer.schedule(new AckTimeoutTask(this.ctrlThread.manager), this.ctrlThread.manager.ackTimeout);
          this.ctrlThread.manager.sendCommData(this.ctrlThread.manager.lastSendData);
          FrameCounter.setFrameNum((short) savedFrameNum);
          BluetoothCommManager manager = this.ctrlThread.manager;
          manager.resendCount = manager.resendCount + 1;
        }
        else if (!this.ctrlThread.manager.reconnected)
        {
          // Retries are exhausted, so stopResolve runs, sendCondition opens and resendCount is
          // cleared before the reconnect attempt.
          this.ctrlThread.manager.resendCount = 0;
          this.ctrlThread.manager.stopResolve();
          Log.d("BluetoothCommManager", "STATE_SEND - Recv timeout SendData Times too many!- stopResolve");
          Log.d("BluetoothCommManager", "send open 7");
          this.ctrlThread.manager.sendCondition.open();
          // stateLock is released during the reconnect, which may block, and is taken again
          // afterwards so the unlock at the end of this case stays balanced.
          this.ctrlThread.manager.stateLock.unlock();
          int reconnectResult;
          synchronized (this.ctrlThread.manager.reconnectLock)
          {
            this.ctrlThread.manager.resetConnection();
            reconnectResult = this.ctrlThread.manager.reconnect(this.ctrlThread.manager.deviceAddress);
          }
          if (reconnectResult < 0)
          {
            if (this.ctrlThread.manager.sendTimer != null)
            {
              this.ctrlThread.manager.sendTimer.cancel();
              this.ctrlThread.manager.sendTimer = null;
            }
            if (this.ctrlThread.manager.recvTimer != null)
            {
              this.ctrlThread.manager.recvTimer.cancel();
              this.ctrlThread.manager.recvTimer = null;
            }
            if (this.ctrlThread.manager.downloadFlag)
            {
              this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
              this.ctrlThread.manager.downLoadCondition.open();
              Log.d("BluetoothCommManager", "mDownLoadCondition open--10");
              new DownloadSendTimeoutThread(this).start();
            }
            else
            {
              if (this.ctrlThread.manager.isExchanging)
                this.ctrlThread.manager.isExchanging = false;
              new SendTimeoutThread(this).start();
            }
          }
          else
          {
            // After a successful reconnect the state returns to sending and lastSendData is resent
            // under its original frame number with a fresh ACK timer.
            this.ctrlThread.manager.setDeviceState(3);
            Log.e("BluetoothCommManager", "reconnect successful--timeout, resend data");
            int savedFrameNum = FrameCounter.getFrameNum();
            FrameCounter.setFrameNum((short) (savedFrameNum - 8));
            Log.e("BluetoothCommManager", "reconnect successful--resend data framNumber=" + FrameCounter.getFrameNum());
            if (this.ctrlThread.manager.sendTimer != null)
            {
              this.ctrlThread.manager.sendTimer.cancel();
              this.ctrlThread.manager.sendTimer = null;
            }
            this.ctrlThread.manager.sendTimer = new Timer();
            this.ctrlThread.manager.sendTimer.schedule(new AckTimeoutTask(this.ctrlThread.manager), this.ctrlThread.manager.ackTimeout);
            this.ctrlThread.manager.sendCommData(this.ctrlThread.manager.lastSendData);
            FrameCounter.setFrameNum((short) savedFrameNum);
          }
          // reconnected is set whether or not the reconnect worked, so later timeouts skip the
          // plain-resend and reconnect branches.
          this.ctrlThread.manager.stateLock.lock();
          Log.d("BluetoothCommManager", "set reconnected=true--1");
          this.ctrlThread.manager.reconnected = true;
        }
        else if (this.ctrlThread.manager.reconnectResendCount >= 1)
        {
          // After the one post-reconnect resend has also timed out, the state goes to 0 and all
          // timers, the broadcast thread and the connection receiver are torn down.
          this.ctrlThread.manager.reconnectResendCount = 0;
          this.ctrlThread.manager.stopResolve();
          Log.d("BluetoothCommManager", "STATE_SEND-reconnect--send reach max 2");
          this.ctrlThread.manager.sendCondition.open();
          this.ctrlThread.manager.setDeviceState(0);
          this.ctrlThread.manager.reconnected = false;
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          if (this.ctrlThread.manager.recvTimer != null)
          {
            this.ctrlThread.manager.recvTimer.cancel();
            this.ctrlThread.manager.recvTimer = null;
          }
          if (this.ctrlThread.manager.broadcastThreadConnect != null)
          {
            this.ctrlThread.manager.broadcastThreadConnect.quit();
            this.ctrlThread.manager.broadcastThreadConnect = null;
          }
          else
          {
            Log.d("BluetoothCommManager", "broadcastThreadConnect=null");
          }
          Log.d("BluetoothCommManager", "ctrlThread()--ConnectStateReceiverRegistered=" + BluetoothCommManager.connectStateReceiverRegistered);
          // Unregistering an unregistered receiver throws IllegalArgumentException, so exceptions
          // are caught and logged. The flag is cleared only when unregistering succeeds.
          if (BluetoothCommManager.connectStateReceiverRegistered)
          {
            try
            {
              BluetoothCommManager.context.unregisterReceiver(BluetoothCommManager.connectStateReceiver);
              BluetoothCommManager.connectStateReceiverRegistered = false;
            }
            catch (IllegalArgumentException e)
            {
              Log.d("BluetoothCommManager", "Receiver not registered--14--");
            }
            catch (Exception e)
            {
              Log.d("BluetoothCommManager", "--unknown Exception catched--60--");
            }
          }
          Log.e("BluetoothCommManager", "reconnect--send reach max 2, set STATE_DISCONNECT");
          if (this.ctrlThread.manager.downloadFlag)
          {
            this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
            this.ctrlThread.manager.downLoadCondition.open();
            Log.d("BluetoothCommManager", "mDownLoadCondition open--11");
            new DownloadReconnectMaxThread(this).start();
          }
          else
          {
            if (this.ctrlThread.manager.isExchanging)
              this.ctrlThread.manager.isExchanging = false;
            new ReconnectMaxThread(this).start();
          }
          // closeResource runs without stateLock held. The lock is taken again so the unlock at
          // the end of the case stays balanced.
          this.ctrlThread.manager.stateLock.unlock();
          this.ctrlThread.manager.closeResource();
          this.ctrlThread.manager.stateLock.lock();
        }
        else
        {
          // First timeout after a reconnect: resend once more and count it in
          // reconnectResendCount, which the branch above checks for the limit of one.
          Log.e("BluetoothCommManager", "reconnect successful--timeout, resend data");
          int savedFrameNum = FrameCounter.getFrameNum();
          FrameCounter.setFrameNum((short) (savedFrameNum - 8));
          Log.e("BluetoothCommManager", "reconnect successful--resend data framNumber=" + FrameCounter.getFrameNum());
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          this.ctrlThread.manager.sendTimer = new Timer();
          this.ctrlThread.manager.sendTimer.schedule(new AckTimeoutTask(this.ctrlThread.manager), this.ctrlThread.manager.ackTimeout);
          this.ctrlThread.manager.sendCommData(this.ctrlThread.manager.lastSendData);
          FrameCounter.setFrameNum((short) savedFrameNum);
          BluetoothCommManager manager = this.ctrlThread.manager;
          manager.reconnectResendCount = manager.reconnectResendCount + 1;
        }
        this.ctrlThread.manager.stateLock.unlock();
        break;
      case 4:
        // In the receiving state a format error is handled as in the connected state: a NAK if
        // lrcError is set, otherwise nothing.
        if (message.arg1 == 7)
        {
          Log.d("BluetoothCommManager", "STATE_RECVING--lrcError=" + this.ctrlThread.manager.lrcError);
          if (this.ctrlThread.manager.lrcError)
          {
            Log.d("BluetoothCommManager", "STATE_RECVING--LRC ERROR,send NAK");
            CommandMessage command = new CommandMessage((byte) 78, null);
            int savedFrameNum = FrameCounter.getFrameNum();
            errorFrameNum++;
            FrameCounter.setFrameNum((short) errorFrameNum);
            this.ctrlThread.manager.sendCommData(command);
            FrameCounter.setFrameNum((short) savedFrameNum);
            this.ctrlThread.manager.lrcError = false;
          }
          this.ctrlThread.manager.stateLock.unlock();
          break;
        }
        // Any other error ends the reply wait: resolution stops and both timers are cancelled
        // before the lock is released.
        this.ctrlThread.manager.stopResolve();
        if (this.ctrlThread.manager.sendTimer != null)
        {
          this.ctrlThread.manager.sendTimer.cancel();
          this.ctrlThread.manager.sendTimer = null;
        }
        if (this.ctrlThread.manager.recvTimer != null)
        {
          this.ctrlThread.manager.recvTimer.cancel();
          this.ctrlThread.manager.recvTimer = null;
        }
        this.ctrlThread.manager.stateLock.unlock();
        // A wait timeout sets recvTimeout. Download mode reports DOWNLOAD_TIMEOUT, and a
        // master-slave exchange reports a receive timeout; in duplex mode the timeout is not
        // reported.
        if (message.arg1 == 14)
        {
          Log.d("BluetoothCommManager", "wait data timeout--state=STATE_RECVING");
          this.ctrlThread.manager.recvTimeout = true;
          if (this.ctrlThread.manager.downloadFlag)
          {
            this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_TIMEOUT;
            this.ctrlThread.manager.downLoadCondition.open();
            Log.d("BluetoothCommManager", "mDownLoadCondition open--12");
            new DownloadRecvTimeoutThread(this).start();
            break;
          }
          Log.d("BluetoothCommManager", "ctrlThead:timeout,commMode=" + this.ctrlThread.manager.commMode + ",isExchanging=" + this.ctrlThread.manager.isExchanging);
          if (this.ctrlThread.manager.commMode == 0 && this.ctrlThread.manager.isExchanging)
          {
            this.ctrlThread.manager.isExchanging = false;
            new RecvTimeoutThread(this).start();
          }
          break;
        }
        // Other receiving errors fail the download or report a generic receive failure carrying
        // the CommError built above.
        if (this.ctrlThread.manager.downloadFlag)
        {
          this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
          this.ctrlThread.manager.downLoadCondition.open();
          Log.d("BluetoothCommManager", "mDownLoadCondition open--13");
          new DownloadRecvFailedThread(this).start();
          break;
        }
        if (this.ctrlThread.manager.isExchanging)
          this.ctrlThread.manager.isExchanging = false;
        new RecvFailedThread(this, commError).start();
        break;
      case 5:
      {
        // In the cancelling state any error counts as a failed cancel and shares cancelCount with
        // the received-frame path, so failures from both paths add up toward the limit of three.
        Log.e("BluetoothCommManager", "cancel failed!");
        BluetoothCommManager manager = this.ctrlThread.manager;
        manager.cancelCount = manager.cancelCount + 1;
        if (this.ctrlThread.manager.cancelCount > 2)
        {
          this.ctrlThread.manager.stopResolve();
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          if (this.ctrlThread.manager.recvTimer != null)
          {
            this.ctrlThread.manager.recvTimer.cancel();
            this.ctrlThread.manager.recvTimer = null;
          }
          this.ctrlThread.manager.stateLock.unlock();
          if (this.ctrlThread.manager.downloadFlag)
          {
            this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
            this.ctrlThread.manager.downLoadCondition.open();
            Log.d("BluetoothCommManager", "mDownLoadCondition open--14");
            new DownloadCancelErrorThread(this).start();
            break;
          }
          if (this.ctrlThread.manager.isExchanging)
            this.ctrlThread.manager.isExchanging = false;
          new CancelErrorThread(this).start();
          break;
        }
        // A retried cancel resends command 67 with a fresh 1000 ms AckTimeoutTask.
        this.ctrlThread.manager.ackTimeout = 1000L;
        CommandMessage command = new CommandMessage((byte) 67, null);
        if (this.ctrlThread.manager.sendTimer != null)
        {
          this.ctrlThread.manager.sendTimer.cancel();
          this.ctrlThread.manager.sendTimer = null;
        }
        this.ctrlThread.manager.sendTimer = new Timer();
        this.ctrlThread.manager.sendTimer.schedule(new AckTimeoutTask(this.ctrlThread.manager), this.ctrlThread.manager.ackTimeout);
        this.ctrlThread.manager.sendCommData(command);
        this.ctrlThread.manager.stateLock.unlock();
        break;
      }
      case 6:
      {
        // In the shutdown state errors share shutdownCount with the received-frame path. On the
        // third failure timers stop and shutdownCondition opens without confirmation.
        Log.e("BluetoothCommManager", "shutdown failed!");
        BluetoothCommManager manager = this.ctrlThread.manager;
        manager.shutdownCount = manager.shutdownCount + 1;
        if (this.ctrlThread.manager.shutdownCount > 2)
        {
          if (this.ctrlThread.manager.sendTimer != null)
          {
            this.ctrlThread.manager.sendTimer.cancel();
            this.ctrlThread.manager.sendTimer = null;
          }
          if (this.ctrlThread.manager.recvTimer != null)
          {
            this.ctrlThread.manager.recvTimer.cancel();
            this.ctrlThread.manager.recvTimer = null;
          }
          this.ctrlThread.manager.stateLock.unlock();
          this.ctrlThread.manager.shutdownCondition.open();
          if (this.ctrlThread.manager.downloadFlag)
          {
            this.ctrlThread.manager.downloadState = DownloadState.DOWNLOAD_ERROR;
            this.ctrlThread.manager.downLoadCondition.open();
            Log.d("BluetoothCommManager", "mDownLoadCondition open--15");
            break;
          }
          if (this.ctrlThread.manager.isExchanging)
            this.ctrlThread.manager.isExchanging = false;
          break;
        }
        // A retried shutdown resends command 83 under a 1000 ms ACK timeout; the lock is released
        // after the send.
        this.ctrlThread.manager.ackTimeout = 1000L;
        CommandMessage command = new CommandMessage((byte) 83, null);
        if (this.ctrlThread.manager.sendTimer != null)
        {
          this.ctrlThread.manager.sendTimer.cancel();
          this.ctrlThread.manager.sendTimer = null;
        }
        this.ctrlThread.manager.sendTimer = new Timer();
        this.ctrlThread.manager.sendTimer.schedule(new AckTimeoutTask(this.ctrlThread.manager), this.ctrlThread.manager.ackTimeout);
        this.ctrlThread.manager.sendCommData(command);
        this.ctrlThread.manager.stateLock.unlock();
        break;
      }
      // States outside 0 to 6 leave the message unhandled and do not release stateLock here.
      default:
        break;
      }
    }
  }
}
