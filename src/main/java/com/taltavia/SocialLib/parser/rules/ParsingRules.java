package com.taltavia.SocialLib.parser.rules;

import org.xml.sax.Attributes;

/**
 * Interfaz que deberá implementar cualquier objeto que quiera ser utilizado para analizar los
 * datos recibidos mediante un requerimiento al servicio, a través del parser propio del paquete.
 * Dichos datos han de estar codificados como XML o JSON, separando nombres de etiquetas y valores.
 *
 */
public interface ParsingRules
{
	/**
	 * Método responsable de entregar el contenido recibido.
	 * 
	 * @return Tipo de dato que retorna el parser como resultado.
	 */
	public Object getContents();
	
	/**
	 * Método invocado cada vez que el parser comienza a analizar una etiqueta.
	 * 
	 * @param qName Nombre de la etiqueta encontrada.
	 * @param attributes Atributos definidos para la etiqueta.
	 * @param depth Nivel de profundidad de la etiqueta dentro de la jerarquía.
	 */
	public void enter(String qName, Attributes attributes, int depth);
	
	/**
	 * Método invocado cada vez que el parser detecta una ocurrencia de texto.
	 * 
	 * @param qName Nombre de la etiqueta que contiene el texto.
	 * @param str Texto encontrado.
	 * @param depth Nivel de profundidad de la etiqueta dentro de la jerarquía.
	 */
	public void text(String qName, String str, int depth);
	
	/**
	 * Método invocado cada vez que el parser finaliza el análisis de una etiqueta
	 * (éste suele ocurrir cuando se encuentra otra etiqueta al mismo nivel jerárquico).
	 * 
	 * @param qName Nombre de la etiqueta que se abandona.
	 * @param depth Nivel de profundidad de la etiqueta dentro de la jerarquía.
	 */
	public void leave(String qName, int depth);
}
