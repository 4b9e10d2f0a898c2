package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API: a YAML config of nested maps, addressed by dot-separated paths. */
public class FileConfiguration {

	/** The options of a config; copyDefaults(true) copies the defaults that the config lacks. */
	public class Options {
		public Options copyDefaults(boolean value){
			if(value){
				copy(defaults, root);
			}
			return this;
		}
	}

	private final Map<String, Object> root;
	private final Map<String, Object> defaults;

	/** Reads the file when it exists; the defaults come from the plugin's own config.yml. */
	public FileConfiguration(File file, InputStream defaults) throws IOException {
		this.root = file.exists() ? read(Files.newInputStream(file.toPath())) : new LinkedHashMap<String, Object>();
		this.defaults = defaults == null ? new LinkedHashMap<String, Object>() : read(defaults);
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		try(Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)){
			Map<String, Object> map = new Yaml().load(reader);
			return map == null ? new LinkedHashMap<String, Object>() : map;
		}
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to){
		for(Map.Entry<String, Object> entry : from.entrySet()){
			Object value = to.get(entry.getKey());
			if(value == null){
				to.put(entry.getKey(), entry.getValue());
			}else if(value instanceof Map && entry.getValue() instanceof Map){
				copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) value);
			}
		}
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)){
			new Yaml(options).dump(root, writer);
		}
	}

	/** The section that holds the path's last key, created on the way when create is true. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String[] keys, boolean create){
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++){
			Object next = section.get(keys[i]);
			if(!(next instanceof Map)){
				if(!create){
					return null;
				}
				next = new LinkedHashMap<String, Object>();
				section.put(keys[i], next);
			}
			section = (Map<String, Object>) next;
		}
		return section;
	}

	/** The stored object itself, or null. */
	public Object get(String path){
		String[] keys = path.split("\\.");
		Map<String, Object> section = section(keys, false);
		return section == null ? null : section.get(keys[keys.length - 1]);
	}

	/** Stores the value, or removes the key when it is null. */
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		if(value == null){
			Map<String, Object> section = section(keys, false);
			if(section != null){
				section.remove(keys[keys.length - 1]);
			}
		}else{
			section(keys, true).put(keys[keys.length - 1], value);
		}
	}

	public boolean isSet(String path){
		return get(path) != null;
	}

	public Options options(){
		return new Options();
	}
}
