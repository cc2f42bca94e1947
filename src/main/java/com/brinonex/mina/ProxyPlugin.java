package com.brinonex.mina;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

/** Registered by MainActivity, so the page reaches it as the Capacitor plugin "Proxy". */
@CapacitorPlugin(name = "Proxy")
public class ProxyPlugin extends Plugin {}
