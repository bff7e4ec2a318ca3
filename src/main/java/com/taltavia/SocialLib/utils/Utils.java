package com.taltavia.SocialLib.utils;

import com.taltavia.SocialLib.messages.ReadableResponse;
import com.taltavia.SocialLib.parser.rules.ParsingRules;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser propio del paquete: recorre una respuesta XML o JSON e invoca las reglas (ParsingRules)
 * al entrar en cada etiqueta, al encontrar su texto y al abandonarla, indicando su profundidad
 * (la raíz, o las claves del objeto JSON principal, tienen profundidad 1).
 *
 */
public class Utils
{
	/**
	 * Atributos entregados para las claves JSON (no tienen).
	 */
	private static final Attributes EMPTY = new AttributesImpl();
	
	//---------------------------------------------------
	// XML.
	//---------------------------------------------------
	
	/**
	 * Analiza una respuesta XML con las reglas indicadas.
	 * @param response Respuesta recibida por parte del servicio.
	 * @param rules Reglas que interpretan el contenido.
	 * @return Contenido entregado por las reglas (getContents).
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public static Object parseXML(ReadableResponse response, final ParsingRules rules) throws SAXException, ParserConfigurationException, IOException
	{
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(response.getContents())), new DefaultHandler()
		{
			/**
			 * Etiquetas abiertas (la más interna primero).
			 */
			private LinkedList<String> open = new LinkedList<String>();
			/**
			 * Texto acumulado de la etiqueta actual (SAX puede entregarlo en varios trozos).
			 */
			private StringBuilder chars = new StringBuilder();
			
			// Text read so far goes out before the push, so text ahead of a child tag stays with
			// its parent. Depth is counted after the push: the root is 1.
			public void startElement(String uri, String localName, String qName, Attributes attributes)
			{
				flush();
				open.push(qName);
				rules.enter(qName, attributes, open.size());
			}
			
			public void characters(char[] ch, int start, int length)
			{
				chars.append(ch, start, length);
			}
			
			public void endElement(String uri, String localName, String qName)
			{
				// Text is delivered before leave, and the pop comes after it, so leave sees the
				// same depth as enter.
				flush();
				rules.leave(qName, open.size());
				open.pop();
			}
			
			/**
			 * No carga entidades externas ni DTD externos (la respuesta viene de fuera): los entrega vacíos.
			 */
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
			
			/**
			 * Entrega a las reglas el texto acumulado, si no está vacío.
			 */
			private void flush()
			{
				// Whitespace-only text between tags is dropped; the buffer is reset either way.
				String str = chars.toString().trim();
				chars.setLength(0);
				
				if(str.length() > 0)
				{
					rules.text(open.peek(), str, open.size());
				}
			}
		});
		
		return rules.getContents();
	}
	
	//---------------------------------------------------
	// JSON.
	//---------------------------------------------------
	
	/**
	 * Analiza una respuesta JSON con las reglas indicadas. Cada clave se trata como una etiqueta;
	 * una clave cuyo valor es un arreglo se trata como una etiqueta repetida por cada elemento.
	 * @param response Respuesta recibida por parte del servicio.
	 * @param rules Reglas que interpretan el contenido.
	 * @return Contenido entregado por las reglas (getContents).
	 * @throws JSONException
	 */
	public static Object parseJSON(ReadableResponse response, ParsingRules rules) throws JSONException
	{
		// Starting at depth 0 puts the main object's keys at depth 1. A top-level plain value
		// yields only getContents.
		body(null, new JSONTokener(response.getContents()).nextValue(), rules, 0);
		
		return rules.getContents();
	}
	
	/**
	 * Recorre una clave y su valor como una etiqueta (o varias, si el valor es un arreglo).
	 */
	private static void member(String key, Object value, ParsingRules rules, int depth) throws JSONException
	{
		// Each element repeats the key at the same depth, and nested arrays flatten. E.g.
		// "tags":["a","b"] gives enter, text, leave for tags twice.
		if(value instanceof JSONArray)
		{
			JSONArray array = (JSONArray)value;
			
			for(int i = 0; i < array.length(); i++)
			{
				member(key, array.get(i), rules, depth);
			}
		}
		else
		{
			rules.enter(key, EMPTY, depth);
			// The same depth is passed on; body adds one for an object's keys.
			body(key, value, rules, depth);
			rules.leave(key, depth);
		}
	}
	
	/**
	 * Recorre el contenido de una etiqueta: las claves de un objeto (un nivel más abajo) o el texto de un valor simple.
	 */
	private static void body(String key, Object value, ParsingRules rules, int depth) throws JSONException
	{
		if(value instanceof JSONObject)
		{
			JSONObject object = (JSONObject)value;
			Iterator<?> keys = object.keys();
			
			while(keys.hasNext())
			{
				String name = (String)keys.next();
				member(name, object.get(name), rules, depth + 1);
			}
		}
		else if(value instanceof JSONArray)
		{
			// Arreglo principal: cada elemento se recorre como un objeto principal.
			JSONArray array = (JSONArray)value;
			
			for(int i = 0; i < array.length(); i++)
			{
				body(key, array.get(i), rules, depth);
			}
		}
		else if(key != null && value != JSONObject.NULL)
		{
			rules.text(key, String.valueOf(value), depth);
		}
	}
}
