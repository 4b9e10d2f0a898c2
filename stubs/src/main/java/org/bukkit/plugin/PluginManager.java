package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Stand-in for the Bukkit server: registers listeners and calls them with events. */
public class PluginManager {

	private static class Handler {
		Listener listener;
		Method method;
		Plugin plugin;
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin){
		for(Method method : listener.getClass().getMethods()){
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1){
				Handler handler = new Handler();
				handler.listener = listener;
				handler.method = method;
				handler.plugin = plugin;
				handlers.add(handler);
			}
		}
	}

	/** Drops every listener that the plugin registered, as a reload does. */
	public void unregisterEvents(Plugin plugin){
		handlers.removeIf(handler -> handler.plugin == plugin);
	}

	public void callEvent(Object event){
		for(Handler handler : new ArrayList<>(handlers)){
			if(handler.method.getParameterTypes()[0].isInstance(event)){
				try{
					handler.method.invoke(handler.listener, event);
				}catch(ReflectiveOperationException e){
					Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener.getClass().getName(), e.getCause() == null ? e : e.getCause());
				}
			}
		}
	}
}
