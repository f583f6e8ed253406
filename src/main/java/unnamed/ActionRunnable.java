/*
 * Runs one of two jobs chosen by kind. Kind 0 reports a bridge-start result to MainActivity: a
 * failure shows a warning, opens Wi-Fi settings or toasts the message, and a success asks once for
 * an exemption from battery optimization. Any other kind serves one accepted client socket as a
 * SOCKS5 or HTTP proxy for the Device that DeviceRegistry returns for the client's IP. The client
 * and remote sockets are added to the device's socket set while the connection runs, and the
 * finally block takes them out, closes them and lowers the device's connection count.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import com.tortevo.hotspot.ui.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActionRunnable implements Runnable {
	/**
	 * 0 selects the activity branch of run; every other value selects the proxy branch.
	 */
	public final byte kind;
	/**
	 * Kind 0: the bridge start succeeded (otherwise payload is the message to show); kind 1: the
	 * client connected to the SOCKS5 port rather than the HTTP one.
	 */
	public final boolean flag;
	/**
	 * A String message for kind 0; otherwise the ProxyServer that owns the registry and the
	 * helpers.
	 */
	public final Object payload;
	/**
	 * The MainActivity for kind 0; otherwise the accepted client Socket.
	 */
	public final Object target;

	public ActionRunnable(byte kind, Object payload, Object target, boolean flag) {
		this.kind = kind;
		this.flag = flag;
		this.payload = payload;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				String msg = (String)payload;
				MainActivity activity = (MainActivity)target;
				if (!flag) {
					// Failure codes are matched exactly; any other text is treated as a message
					// for the user and shown in a toast.
					boolean defaultHotspot = msg.equals("DEFAULT_HOTSPOT_ON");
					if (defaultHotspot) {
						activity.showDefaultHotspotWarning();
						break;
					}
					boolean wifiDisabled = msg.equals("WIFI_OFF");
					if (wifiDisabled) {
						// Settings.Panel.ACTION_WIFI exists only from API 29 (Q), so older
						// versions open the full Wi-Fi settings screen.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							activity.startActivity(new Intent(Settings.Panel.ACTION_WIFI));
						} else {
							activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						}
					} else {
						Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
					}
				} else if (!activity.startRequested) {
					// The flag is set before PowerManager is queried, so the prompt is not tried
					// again even if the query throws.
					activity.startRequested = true;
					try {
						PowerManager pm = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
						String pkg = activity.getPackageName();
						// The dialog appears only when the app is not already exempt from battery
						// optimizations.
						if (!pm.isIgnoringBatteryOptimizations(pkg)) {
							AlertDialogBuilder builder = new AlertDialogBuilder(activity);
							AlertDialogParams params = builder.params;
							params.title = "Keep Running in Background";
							params.message = "To prevent your phone from killing LinkShare while screen is off or in background, allow Unrestricted Battery usage.";
							builder.positiveButton("Allow Unrestricted", new ActivityCallback(activity, (byte) 3));
							params.negativeButtonText = "Later";
							builder.show();
						}
					} catch (Exception ignored) {
					}
				}
				break;
			default:
				ProxyServer proxy = (ProxyServer)payload;
				DeviceRegistry registry = proxy.registry;
				Socket client = (Socket)target;
				if (flag) {
					// SOCKS5 client
					InetAddress addr = client.getInetAddress();
					// getInetAddress returns null for a socket that is not connected; the client
					// is then closed at the end of this branch.
					if (addr != null) {
						String ip = addr.getHostAddress();
						if (ip != null) {
							Device device = registry.getOrCreate(ip);
							if (device != null) {
								Set<Socket> sockets = device.sockets;
								AtomicInteger activeCount = device.connections;
								// Refused devices (null) and devices that fail canConnect are
								// closed with no SOCKS reply, while the HTTP branch sends them an
								// error page.
								if (device.canConnect()) {
									// The socket is registered and counted before the try, so the
									// finally block undoes both steps on every exit path.
									sockets.add(client);
									activeCount.incrementAndGet();
									Socket remote = null;
									try {
										// A 30 s handshake timeout, raised to 180 s once the
										// tunnel is open.
										client.setSoTimeout(30000);
										client.setTcpNoDelay(true);
										InputStream input = client.getInputStream();
										OutputStream output = client.getOutputStream();
										// The greeting is VER, NMETHODS, METHODS. read returns -1
										// at end of stream, which fails the version check.
										int ver = input.read();
										int nMethods = input.read();
										if (ver != 5 || nMethods <= 0) {
											return;
										}
										byte[] methods = new byte[nMethods];
										ProxyServer.readFully(input, methods);
										// Replies with method 0 (no authentication) whatever
										// methods the client offered.
										output.write(new byte[] {5, 0});
										output.flush();
										byte[] head = new byte[4];
										ProxyServer.readFully(input, head);
										// The request header is VER CMD RSV ATYP. Only CMD 1
										// (CONNECT) is served; any other command gets reply code
										// 7, command not supported.
										if (head[0] != 5 || head[1] != 1) {
											output.write(new byte[] {5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
											output.flush();
											return;
										}

										// ATYP 1 is IPv4, 3 is a domain name with a length prefix
										// and 4 is IPv6. Any other type closes the socket with no
										// reply.
										int atyp = head[3] & 255;
										String host;
										switch (atyp) {
											case 1:
												byte[] ipb = new byte[4];
												ProxyServer.readFully(input, ipb);
												host = InetAddress.getByAddress(ipb).getHostAddress();
												if (host == null) {
													return;
												}
												break;
											case 3:
												int len = input.read();
												// A length of 0, or -1 at end of stream, ends the
												// connection.
												if (len <= 0) {
													return;
												}

												byte[] nameB = new byte[len];
												ProxyServer.readFully(input, nameB);
												host = new String(nameB, StandardCharsets.UTF_8);
												break;
											case 4:
												byte[] ipb6 = new byte[16];
												ProxyServer.readFully(input, ipb6);
												host = InetAddress.getByAddress(ipb6).getHostAddress();
												if (host == null) {
													return;
												}
												break;
											default:
												return;
										}

										byte[] portBytes = new byte[2];
										ProxyServer.readFully(input, portBytes);
										// The port is big-endian: bytes 0x01 0xBB give 256 + 187 =
										// 443.
										int port = ((portBytes[0] & 255) << 8) | (portBytes[1] & 255);
										// When isLocalProxyTarget reports true, the socket closes
										// with no reply.
										if (proxy.isLocalProxyTarget(host, port)) {
											return;
										}

										// remote is assigned before the reply is sent, so the
										// finally block closes it even if a later step throws.
										remote = proxy.connectSocket(host, port, 180000);
										client.setSoTimeout(180000);
										sockets.add(remote);
										// Success reply with an IPv4 bound address and port of all
										// zeros.
										output.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
										output.flush();
										// After relay returns or throws, the finally block
										// releases both sockets.
										proxy.relay(device, client, remote);
									} catch (Exception e) {
									} finally {
										activeCount.decrementAndGet();
										sockets.remove(client);
										ProxyServer.closeQuietly(client);
										if (remote != null) {
											sockets.remove(remote);
											ProxyServer.closeQuietly(remote);
										}
									}

									return;
								}
							}

							ProxyServer.closeQuietly(client);
							return;
						}
					}

					ProxyServer.closeQuietly(client);
				} else {
					// HTTP proxy client
					InetAddress addr = client.getInetAddress();
					if (addr != null) {
						String ip = addr.getHostAddress();
						if (ip != null) {
							Device device = registry.getOrCreate(ip);
							if (device == null) {
								// The HTTP branch can return a readable error page, unlike the
								// SOCKS branch, which just closes.
								ProxyServer.sendErrorPage(client, "Connection Refused", "Host is not accepting new devices.");
								ProxyServer.closeQuietly(client);
								return;
							}

							Set<Socket> sockets = device.sockets;
							AtomicInteger activeCount = device.connections;
							if (!device.canConnect()) {
								ProxyServer.sendErrorPage(client, "Access Restricted", device.isQuotaExceeded() ? "Data quota exceeded." : "Access blocked by host.");
								ProxyServer.closeQuietly(client);
								return;
							}

							sockets.add(client);
							activeCount.incrementAndGet();
							Socket remote = null;
							try {
								client.setSoTimeout(30000);
								client.setTcpNoDelay(true);

								try {
									// Asks for 128 KiB socket buffers; a failure here is ignored
									// and the socket keeps its defaults.
									client.setReceiveBufferSize(131072);
									client.setSendBufferSize(131072);
								} catch (Exception ignored) {
								}

								InputStream input = client.getInputStream();
								OutputStream output = client.getOutputStream();
								byte[] headerData = ProxyServer.readHeaderBlock(input);
								if (headerData == null) {
									return;
								}

								// ISO-8859-1 maps each byte to one char, so the header bytes come
								// out unchanged when they are encoded again for forwarding.
								Charset charset = StandardCharsets.ISO_8859_1;
								List lines = StringExtensions.split(new String(headerData, charset), new String[]{"\r\n", "\n"});
								String requestLine = (String)(lines.isEmpty() ? null : lines.get(0));
								String trimmed;
								if (requestLine != null) {
									trimmed = StringExtensions.trim(requestLine).toString();
								} else {
									trimmed = null;
								}

								// A request line such as "CONNECT host:443 HTTP/1.1" splits into 3
								// parts. With fewer parts the socket closes with no response.
								List parts = StringExtensions.split(trimmed != null ? trimmed : "", new String[]{" "});
								if (parts.size() < 3) {
									return;
								}

								String method = ((String)parts.get(0)).toUpperCase(Locale.ROOT);
								String urlRaw = (String)parts.get(1);
								String version = (String)parts.get(2);
								int lineCount = lines.size();
								for (int i = 1; i < lineCount; i++) {
									String line = (String)lines.get(i);
									// Only the first header that starts with "User-Agent:"
									// (ignoring case) is used. Its value after the first colon
									// goes to guessDeviceType.
									if (StringExtensions.startsWith(line, "User-Agent:", true)) {
										String hdrVal = line;
										int colon = StringExtensions.indexOf(line, ':');
										if (colon != -1) {
											hdrVal = line.substring(colon + 1, line.length());
										}

										registry.guessDeviceType(ip, hdrVal);
										break;
									}
								}

								if (method.equals("CONNECT")) {
									// Uses port 443 when the CONNECT target gives none. If parsing
									// fails or the target is local, the socket closes with no
									// response.
									Pair hostPort = ProxyServer.parseHostPort(urlRaw, 443);
									if (hostPort != null) {
										String host = (String)hostPort.first;
										int port = ((Number)hostPort.second).intValue();
										if (!proxy.isLocalProxyTarget(host, port)) {
											remote = proxy.connectSocket(host, port, 180000);
											client.setSoTimeout(180000);
											sockets.add(remote);
											// The 200 response is sent only after connectSocket
											// succeeds; if the connection fails, the client is
											// closed without a reply.
											byte[] established = "HTTP/1.1 200 Connection Established\r\nProxy-Agent: LinkShare/1.0\r\n\r\n".getBytes(charset);
											output.write(established);
											output.flush();
											proxy.relay(device, client, remote);
										}
									}
									return;
								}

								// Methods other than CONNECT are rewritten by buildForwardRequest
								// into a host, port, path and request text for the upstream
								// server.
								RequestLine forward = ProxyServer.buildForwardRequest(method, urlRaw, version, lines);
								if (forward != null) {
									String host = forward.host;
									int port = forward.port;
									String path = forward.path;
									String forwardReq = forward.forwardRequest;
									if (proxy.isLocalProxyTarget(host, port)) {
										// Requests aimed at a local target are answered with
										// serveLocalPage instead of an upstream connection.
										proxy.serveLocalPage(output, host, path);
										return;
									}

									// Plain HTTP requests get a 90 s timeout, while tunnels get
									// 180 s.
									remote = proxy.connectSocket(host, port, 90000);
									client.setSoTimeout(90000);
									sockets.add(remote);
									OutputStream remoteOut = remote.getOutputStream();
									byte[] reqBytes = forwardReq.getBytes(charset);
									// If uploadLimiter refuses the header bytes, nothing is sent
									// upstream and the finally block closes both sockets.
									// Otherwise those bytes are added to bytesOut before relaying.
									if (device.uploadLimiter.tryAcquire(reqBytes.length)) {
										remoteOut.write(reqBytes);
										remoteOut.flush();
										device.bytesOut.addAndGet(reqBytes.length);
										proxy.relay(device, client, remote);
									}
								}
							} catch (Exception e) {
							} finally {
								activeCount.decrementAndGet();
								sockets.remove(client);
								ProxyServer.closeQuietly(client);
								if (remote != null) {
									sockets.remove(remote);
									ProxyServer.closeQuietly(remote);
								}
							}
							// Returning here leaves the close below for clients with no usable
							// address.
							return;
						}
					}

					ProxyServer.closeQuietly(client);
				}
		}

	}
}
