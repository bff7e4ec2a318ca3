package com.taltavia.SocialLib.parser.rules.facebook;

/**
 * Clase abstracta para el parser de datos obtenidos mediante el WS de Facebook.
 * Contiene datos generales útiles para el análisis de cualquier respuesta recibida al servicio.
 *
 */
public abstract class FacebookParsing
{
	/**
	 * Etiqueta que indica la presencia de un campo con información de acciones.
	 */
	static final String ACTIONS = "actions";
	/**
	 * Etiqueta que indica la presencia de un campo con información de comentarios.
	 */
	static final String COMMENTS = "comments";
	/**
	 * Etiqueta que indica la fecha de creación de la publicación.
	 */
	static final String CR_TIME = "created_time";
	/**
	 * Etiqueta que indica la presencia de un campo con conjunto de datos.
	 */
	static final String DATA = "data";
	/**
	 * Etiqueta que indica la presencia de un campo con errores relacionados a la respuesta.
	 */
	static final String ERROR = "error";
	/**
	 * Etiqueta que indica la presencia de un campo con información del usuario.
	 */
	static final String FROM = "from";
	/**
	 * Etiqueta que indica la presencia de un campo con el identificador del objeto.
	 */
	static final String ID = "id";
	/**
	 * Etiqueta que indica la presencia de un campo con información de likes.
	 */
	static final String LIKES = "likes";
	/**
	 * Etiqueta que indica la presencia de un campo con el mensaje de la publicación.
	 */
	static final String MESSAGE = "message";
	/**
	 * Etiqueta que indica la presencia de un campo con descripciones (nombre de usuario, título de la publicación, etc.).
	 */
	static final String NAME = "name";
	/**
	 * Etiqueta que indica la presencia de un campo con información sobre los permisos del objeto.
	 */
	static final String PRIVACY = "privacy";
	/**
	 * Etiqueta que indica la presencia de un campo con información de tipo.
	 */
	static final String TYPE = "type";
	/**
	 * Etiqueta que indica la fecha de actualización de la publicación (generalmente, del último comentario recibido).
	 */
	static final String UP_TIME = "updated_time";
}
