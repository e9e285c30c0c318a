/*
 * Holds the server endpoint URLs that the controller classes inherit and fill in before each
 * request. URL_API is read from the catho.url_api system property when the class initializes, with
 * a built-in default host, and every other URL is built by appending a path to it. Templates with
 * %s placeholders are filled by subclasses with String.format. The instance URLs are built from
 * URL_API each time an object is constructed, while URL_MESSAGES is fixed once when the class
 * loads.
 */
package br.com.jalvonex.catho.client;

public class client {
	/**
	 * Not final, so a later assignment changes the URLs of controllers constructed afterwards but
	 * never URL_MESSAGES, which was already computed.
	 */
	public static String URL_API          = System.getProperty("catho.url_api", "https://m.jobboard.example");
	/**
	 * Static final, so its host is taken from URL_API at class initialization only; the single %s
	 * takes the user id.
	 */
	public static final String URL_MESSAGES = URL_API + "/index_apis.php?State=listarMensagens&usr_id=%s";
	
	public static int BUSCAS_SALVAS = 1;
	public static int AVISO_VAGAS   = 2;
	public static int VAGAS_PERFIL  = 3;
	public static int BUSCAS        = 4;
	public static int BUSCAS_PUSH   = 5;
	
	// Social
	protected final String URL_VINCULAR       = URL_API + "/index_apis.php?State=loginSocial&tokenType=access";
	
	// User
	protected final String URL_CHANGE_EMAIL   = URL_API + "/index_apis.php?State=alterarEmailUsr";
	
	// Job
	protected final String URL_JOB_AREA              = URL_API + "/index_apis.php?State=popularArea";
	protected final String URL_JOB_LEVEL             = URL_API + "/index_apis.php?State=popularNivel";
	protected final String URL_JOB_PERIOD            = URL_API + "/index_apis.php?State=popularDataDeAnuncio";
	protected final String URL_JOB_PROFILE           = URL_API + "/index_apis.php?State=popularPerfil";
	protected final String URL_JOB_VERIFY            = URL_API + "/index_apis.php/?State=verifyCargo&cargo=%s";
	/**
	 * The single %s takes the user id; CTLJob.loadVagasNoPerfil fills it with the authenticated
	 * user's id.
	 */
	protected final String URL_JOB_IN_PROFILE        = URL_API + "/index_apis.php?State=listarVagasNoPerfil&usr_id=%s";
	
	// Localization
	protected final String URL_LOCALIZATION_CITY   = URL_API + "/index_apis.php?State=popularCidade&estado_id=%s";
	protected final String URL_LOCALIZATION_STATE  = URL_API + "/index_apis.php?State=popularEstado";
	
	// Security
	protected final String URL_LOGIN_ID            = URL_API + "/index_apis.php?State=launch&usr_id=%s&isUsr=%s";
	protected final String URL_RECOVER_LOGIN_BY_CPF   = URL_API + "/index_apis.php?State=recuperarLoginSenhaCpf&cpf=%s";
	protected final String URL_RECOVER_LOGIN_BY_EMAIL = URL_API + "/index_apis.php?State=recuperarLoginSenha&email=%s";
	
	// Home
	protected final String URL_HOME                = URL_API + "/index_apis.php?State=home&isUsr=%s&usr_id=%s";
	
	// Message
	protected final String URL_MESSAGE         = URL_API + "/index_apis.php?State=mostrarDetalhesMensagem&message_id=%s";
	/**
	 * Public, unlike its neighbours, so code outside the subclasses can format it with a message
	 * id.
	 */
	public final String URL_MESSAGE_DELETE     = URL_API + "/index_apis.php?State=excluirMensagens&message_id=%s";
}
