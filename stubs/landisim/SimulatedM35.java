/*
 * Stand-in for a Landi M35 card reader on the far side of the Bluetooth socket (no real product).
 * It speaks the link's frames (STX, command, frame number, length, data, ETX, LRC): it ACKs each
 * data frame (number + 1), answers NAK and a repeated frame by sending its last reply again, confirms
 * parameters (80), cancel (67) and shutdown (83), and runs the reader commands of the Landi stand-in
 * (com.landicorp.a.a.a.a_2) on the card and user of simreader.SimulatedCard, encrypting with the
 * reader key. Start it on the socket's two streams.
 */
package landisim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

import simreader.SimulatedCard;

public class SimulatedM35 {
	static final byte ACK = 65, CANCEL = 67, DATA = 68, NAK = 78, PARAMETERS = 80, SHUTDOWN = 83;
	static final byte USER_DATA = 0x10, DIVERSIFY = 0x11, WAIT_CARD = 0x12, READ_PAN = 0x13, READ_TRACKS = 0x14,
			ENCRYPT = 0x15, MAC = 0x16, PIN = 0x17, PBOC_START = 0x18, ONLINE = 0x19;
	static final int TIMEOUT = 36368, CANCELLED = 36369, ERROR = 1;
	static final String FS = "\u001c";

	/** How many of the next ACKs get lost on the way to the phone. */
	public volatile int acksToLose;
	/** Frames received, by command byte, for whoever watches the reader. */
	public final int[] received = new int[256];
	/** The phone announced the end of the link. */
	public volatile boolean shutDown;

	private final LinkedBlockingQueue<byte[]> output = new LinkedBlockingQueue<byte[]>();
	private int frameCounter = 0x4000;
	private int lastDataNum = -1;
	private byte[] lastReply;
	private volatile Thread worker;
	private volatile boolean swiped;

	public void start(final InputStream fromPhone, final OutputStream toPhone) {
		Thread reader = new Thread("M35-device-read") {
			public void run() {
				// The link stays up until the phone closes it, also after a shutdown.
				try {
					while (true)
						onFrame(readFrame(fromPhone));
				} catch (IOException e) {
					// the phone closed the link: the writer stops too
				}
				output.add(new byte[0]);
			}
		};
		Thread writer = new Thread("M35-device-write") {
			public void run() {
				try {
					for (byte[] frame = output.take(); frame.length > 0; frame = output.take()) {
						toPhone.write(frame);
						toPhone.flush();
					}
				} catch (IOException e) {
					// the phone closed the link
				} catch (InterruptedException e) {
					// stopped
				}
			}
		};
		reader.setDaemon(true);
		writer.setDaemon(true);
		reader.start();
		writer.start();
	}

	private void onFrame(Object[] frame) {
		byte command = (Byte) frame[0];
		int num = (Integer) frame[1];
		byte[] data = (byte[]) frame[2];
		received[command & 0xff]++;
		switch (command) {
		case ACK:
			synchronized (this) {
				lastReply = null;
			}
			break;
		case NAK:
			resendReply();
			break;
		case CANCEL:
			Thread running = worker;
			worker = null;
			if (running != null)
				running.interrupt();
			send(CANCEL, num + 1, new byte[0]);
			break;
		case SHUTDOWN:
			send(SHUTDOWN, num + 1, new byte[0]);
			shutDown = true;
			break;
		case DATA:
			sendAck(num);
			if (num == lastDataNum) {
				resendReply();
			} else {
				lastDataNum = num;
				runCommand(data);
			}
			break;
		case PARAMETERS:
			// The phone's tuning is taken as it is and answered with a parameter frame.
			send(PARAMETERS, num + 1, new byte[0]);
			break;
		}
	}

	private void sendAck(int num) {
		if (acksToLose > 0)
			acksToLose--;
		else
			send(ACK, num + 1, new byte[0]);
	}

	private synchronized void resendReply() {
		if (lastReply != null)
			output.add(lastReply);
	}

	// Commands that wait for the user run on a worker, so that a cancel can stop them.
	private void runCommand(final byte[] data) {
		worker = new Thread("M35-device-command") {
			public void run() {
				byte[] reply = execute(data);
				synchronized (SimulatedM35.this) {
					if (worker != this)
						return;
					worker = null;
					lastReply = frame(DATA, frameCounter++, reply);
					output.add(lastReply);
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	private byte[] execute(byte[] data) {
		byte command = data[0];
		String text = new String(data, 1, data.length - 1, StandardCharsets.US_ASCII);
		switch (command) {
		case USER_DATA:
			return ok(command, data[1] == 3 ? SimulatedCard.csn : SimulatedCard.random(8));
		case DIVERSIFY:
			return ok(command, "");
		case WAIT_CARD: {
			int act = SimulatedCard.userActs();
			if (act != SimulatedCard.CONFIRM)
				return status(command, act == SimulatedCard.CANCEL ? CANCELLED : TIMEOUT);
			swiped = !SimulatedCard.chip;
			return reply(command, 0, new byte[]{(byte) (SimulatedCard.chip ? 1 : 0)});
		}
		case READ_PAN:
			return swiped ? ok(command, SimulatedCard.pan) : status(command, ERROR);
		case READ_TRACKS:
			if (!swiped)
				return status(command, ERROR);
			String track3 = SimulatedCard.track3 == null ? "" : SimulatedCard.encrypt(SimulatedCard.track3);
			return ok(command, FS + SimulatedCard.encrypt(SimulatedCard.track2) + FS + track3);
		case ENCRYPT: {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int p = 1; p + 3 <= data.length; ) {
				int length = ((data[p + 1] & 0xff) << 8) | (data[p + 2] & 0xff);
				byte[] block = new byte[length];
				System.arraycopy(data, p + 3, block, 0, length);
				// The block's plain value is encrypted: text as the other readers take it; BCD digits
				// (an amount, whose first byte is 0) as they come, all 12 of them.
				String hex = SimulatedCard.hex(block);
				String plain = block.length > 0 && block[0] == 0 ? hex : SimulatedCard.plainOf(hex);
				byte[] cipher = SimulatedCard.encrypt(plain).getBytes(StandardCharsets.US_ASCII);
				out.write(data[p]);
				out.write(cipher.length >> 8);
				out.write(cipher.length);
				out.write(cipher, 0, cipher.length);
				p += 3 + length;
			}
			return reply(command, 0, out.toByteArray());
		}
		case MAC: {
			byte[] block = new byte[data.length - 1];
			System.arraycopy(data, 1, block, 0, block.length);
			return reply(command, 0, SimulatedCard.unhex(SimulatedCard.mac(SimulatedCard.hex(block))));
		}
		case PIN:
			return pinEntry(command);
		case PBOC_START: {
			if (!SimulatedCard.chip)
				return status(command, ERROR);
			String[] fields = text.substring(1).split(FS, -1);
			byte[] pin = pinEntry(command);
			if (pin[1] != 0 || pin[2] != 0)
				return pin;
			String pinBlock = SimulatedCard.encryptedPin();
			return ok(command, SimulatedCard.pan + FS + SimulatedCard.encrypt(SimulatedCard.track2) + FS
					+ SimulatedCard.cardSequence + FS + pinBlock + FS + SimulatedCard.icData(fields[0], fields[2]));
		}
		case ONLINE: {
			String[] fields = text.split(FS, -1);
			return reply(command, 0, SimulatedCard.unhex(SimulatedCard.tlv("9F26", SimulatedCard.mac(fields[1]))
					+ SimulatedCard.tlv("8A", SimulatedCard.hex(fields[0].getBytes(StandardCharsets.US_ASCII)))));
		}
		default:
			return status(command, ERROR);
		}
	}

	// The user at the keypad: the PIN block, or the cancel/timeout status.
	private byte[] pinEntry(byte command) {
		int act = SimulatedCard.userActs();
		if (act != SimulatedCard.CONFIRM)
			return status(command, act == SimulatedCard.CANCEL ? CANCELLED : TIMEOUT);
		return reply(command, 0, SimulatedCard.unhex(SimulatedCard.encryptedPin()));
	}

	private static byte[] ok(byte command, String text) {
		return reply(command, 0, text.getBytes(StandardCharsets.US_ASCII));
	}

	private static byte[] status(byte command, int status) {
		return reply(command, status, new byte[0]);
	}

	private static byte[] reply(byte command, int status, byte[] result) {
		byte[] reply = new byte[result.length + 3];
		reply[0] = command;
		reply[1] = (byte) (status >> 8);
		reply[2] = (byte) status;
		System.arraycopy(result, 0, reply, 3, result.length);
		return reply;
	}

	private void send(byte command, int num, byte[] data) {
		output.add(frame(command, num, data));
	}

	static byte[] frame(byte command, int num, byte[] data) {
		byte[] frame = new byte[data.length + 8];
		frame[0] = 0x02;
		frame[1] = command;
		frame[2] = (byte) (num >> 8);
		frame[3] = (byte) num;
		frame[4] = (byte) (data.length >> 8);
		frame[5] = (byte) data.length;
		System.arraycopy(data, 0, frame, 6, data.length);
		frame[6 + data.length] = 0x03;
		byte lrc = 0;
		for (int i = 1; i < frame.length - 1; i++)
			lrc ^= frame[i];
		frame[7 + data.length] = lrc;
		return frame;
	}

	// One whole frame: {command, frame number, data}. Bytes before STX are skipped.
	static Object[] readFrame(InputStream in) throws IOException {
		while (next(in) != 0x02) {
		}
		byte command = (byte) next(in);
		int num = (next(in) << 8) | next(in);
		int length = (next(in) << 8) | next(in);
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++)
			data[i] = (byte) next(in);
		next(in);
		next(in);
		return new Object[]{command, num & 0xffff, data};
	}

	private static int next(InputStream in) throws IOException {
		int b = in.read();
		if (b < 0)
			throw new IOException("end of stream");
		return b;
	}
}
