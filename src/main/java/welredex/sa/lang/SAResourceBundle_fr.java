/*
 * Supplies the French display texts for one resource bundle as a single static table of key and
 * value pairs. ListResourceBundle asks getContents for that table, turns it into its own lookup
 * map, and answers getString and getObject calls from that map. The keys are grouped by the kind
 * of object or feature they describe: server, connected user, server statistics, database, table,
 * index, trigger, procedure, user, web service, maintenance plan, mail return codes and shared
 * words. All state lives in the one static array, and getContents is the only method.
 */
package welredex.sa.lang;

import java.util.ListResourceBundle;

/**
 * French strings for the welredex.sa.lang.SAResourceBundle family. ResourceBundle.getBundle picks
 * this class for locales whose language is "fr" by its _fr suffix. A key missing here is looked up
 * in the parent bundle (the base name with no suffix), so a new key only has to exist in the base
 * bundle for every locale to resolve it. Key names must match the base bundle exactly, or the
 * French text is never used.
 */
public class SAResourceBundle_fr extends ListResourceBundle {
    /**
     * Hands ListResourceBundle the pair table it builds its lookup from. In the JDK,
     * ListResourceBundle calls this lazily on the first key lookup or key listing and caches the
     * result. Rows added to the array after that point would not be seen by the bundle.
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy, so every instance of this bundle
        // class reads the same rows.
        return contents;
    };

    
    static final Object[][] contents = {

        {"SERVER_TYPE_ENGINE", "Moteur"},

        {"SERVER_TYPE_SERVER", "Serveur"},

        {"SERVER_ERRM_START_DATABASE_FAILED", "Impossible de d\u00E9marrer la base de donn\u00E9es '{0}' sur le serveur '{1}'."},

        {"SERVER_ERRM_STOP_DATABASE_FAILED", "Impossible d'arr\u00EAter la base de donn\u00E9es '{0}' sur le serveur '{1}'."},

        {"SERVER_ERRM_CREATE_DATABASE_FAILED", "Impossible de cr\u00E9er la base de donn\u00E9es '{0}' sur le serveur '{1}'."},

        {"SERVER_ERRM_RESTORE_DATABASE_FAILED", "Impossible de restaurer l'archive de base de donn\u00E9es '{0}' sur le serveur '{1}'."},

        {"SERVER_ERRM_COMPRESS_DATABASE_FAILED", "Impossible de compacter le fichier de base de donn\u00E9es '{0}' sur le serveur '{1}'."},

        {"SERVER_ERRM_UNCOMPRESS_DATABASE_FAILED", "Impossible de d\u00E9compacter le fichier de base de donn\u00E9es '{0}' sur le serveur '{1}'."},

        {"SERVER_ERRM_CREATE_WRITE_FILE_FAILED", "Impossible de cr\u00E9er le fichier d'\u00E9criture '{0}' sur le serveur '{1}'."},

        {"SERVER_ERRM_ERASE_DATABASE_FAILED", "Impossible de supprimer la base de donn\u00E9es '{0}' sur le serveur '{1}'."},

        {"SERVER_ERRM_GET_CURRENT_TIME_FAILED", "Une erreur est survenue lors de la tentative d'obtention de l'heure courante sur le serveur '{0}'."},

        {"SERVER_ERRM_GET_MONITORED_STATS_FAILED", "Une erreur est survenue lors de la tentative de contr\u00F4le des statistiques du serveur' {0}'."},

        {"SERVER_ERRM_LOAD_PROPERTIES_FAILED", "L'ensemble de propri\u00E9t\u00E9s du serveur '{0}' n'a pas pu \u00EAtre lu."},

        {"SERVER_ERRM_LOAD_RUNNING_DATABASES_FAILED", "L'ensemble de bases de donn\u00E9es s'ex\u00E9cutant sur le serveur '{0}' n'a pas pu \u00EAtre obtenu."},

        
        {"CONNUSER_TYPE_CONNUSER", "Utilisateur connect\u00E9"},
        
        {"CONNUSER_CURRENT", "{0} (Courant)"},

        {"CONNUSER_ERRM_LOAD_PROPERTIES_FAILED", "L'ensemble de propri\u00E9t\u00E9s de la connexion '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},
        
        {"CONNUSER_ERRM_DISCONNECT_FAILED", "La connexion '{0}' n'a pas pu \u00EAtre interrompue."},
        

        {"SERVERSTAT_TYPE_SERVERSTAT", "Statistiques du serveur"},

        {"SERVERSTAT_NAME_ACTIVE_REQ", "Demandes actives"},
        
        {"SERVERSTAT_DESC_ACTIVE_REQ", "Nombre de threads serveur traitant une demande en cours."},

        {"SERVERSTAT_NAME_BYTES_RECEIVED", "Octets re\u00E7us"},

        {"SERVERSTAT_DESC_BYTES_RECEIVED", "Nombre d'octets re\u00E7us par seconde lors des communications client/serveur."},

        {"SERVERSTAT_NAME_BYTES_RECEIVED_UNCOMP", "Octets re\u00E7us d\u00E9compact\u00E9s"},

        {"SERVERSTAT_DESC_BYTES_RECEIVED_UNCOMP", "Nombre d'octets par seconde qui auraient \u00E9t\u00E9 re\u00E7us lors de communications client/serveur si le compactage avait \u00E9t\u00E9 d\u00E9sactiv\u00E9 (cette valeur est identique \u00E0 la valeur Octets re\u00E7us si le compactage est d\u00E9sactiv\u00E9)."},

        {"SERVERSTAT_NAME_BYTES_SENT", "Octets envoy\u00E9s"},
        
        {"SERVERSTAT_DESC_BYTES_SENT", "Nombre d'octets envoy\u00E9s par seconde lors des communications client/serveur."},

        {"SERVERSTAT_NAME_BYTES_SENT_UNCOMP", "Octets envoy\u00E9s d\u00E9compact\u00E9s"},
        
        {"SERVERSTAT_DESC_BYTES_SENT_UNCOMP", "Nombre d'octets par seconde qui auraient \u00E9t\u00E9 envoy\u00E9s lors de communications client/serveur si le compactage avait \u00E9t\u00E9 d\u00E9sactiv\u00E9 (cette valeur est identique \u00E0 la valeur Octets envoy\u00E9s si le compactage est d\u00E9sactiv\u00E9)."},

        {"SERVERSTAT_NAME_CACHE_ALLOCATED", "Cache allou\u00E9"},
        
        {"SERVERSTAT_DESC_CACHE_ALLOCATED", "Nombre de pages de cache allou\u00E9es aux structures de donn\u00E9es du serveur."},

        {"SERVERSTAT_NAME_CACHE_FILE", "Fichier de cache"},
        
        {"SERVERSTAT_DESC_CACHE_FILE", "Nombre de pages de cache utilis\u00E9es pour stocker les donn\u00E9es provenant des fichiers de base de donn\u00E9es."},

        {"SERVERSTAT_NAME_CACHE_FILE_DIRTY", "Cache modifi\u00E9"},
        
        {"SERVERSTAT_DESC_CACHE_FILE_DIRTY", "Nombre de pages modifi\u00E9es dans le cache (\u00E9criture requise)"},

        {"SERVERSTAT_NAME_CACHE_FREE", "Cache disponible"},
        
        {"SERVERSTAT_DESC_CACHE_FREE", "Nombre de pages de cache inutilis\u00E9es."},

        {"SERVERSTAT_NAME_CACHE_HITS", "Acc\u00E8s cache avec r\u00E9sultat"},
        
        {"SERVERSTAT_DESC_CACHE_HITS", "Nombre de recherches de pages de base de donn\u00E9es par seconde r\u00E9ussies par leur d\u00E9tection dans le cache."},

        {"SERVERSTAT_NAME_CACHE_PANICS", "Cache instable"},
        
        {"SERVERSTAT_DESC_CACHE_PANICS", "Nombre de fois par seconde o\u00F9 le gestionnaire de cache n'a pas trouv\u00E9 de page \u00E0 allouer."},

        {"SERVERSTAT_NAME_CACHE_PINNED", "Cache bloqu\u00E9"},
        
        {"SERVERSTAT_DESC_CACHE_PINNED", "Nombre de pages de cache actuellement inutilisables."},

        {"SERVERSTAT_NAME_CACHE_READ", "Lectures du cache"},
        
        {"SERVERSTAT_DESC_CACHE_READ", "Nombre de pages de base de donn\u00E9es par seconde consult\u00E9es dans le cache."},

        {"SERVERSTAT_NAME_CACHE_REPLACEMENTS", "Remplacements dans le cache"},
        
        {"SERVERSTAT_DESC_CACHE_REPLACEMENTS", "Nombre de pages de cache par seconde remplac\u00E9es."},

        {"SERVERSTAT_NAME_CACHE_SCAVENGES", "Nettoyages de cache"},
        
        {"SERVERSTAT_DESC_CACHE_SCAVENGES", "Nombre de fois par seconde o\u00F9 le gestionnaire de cache a effectu\u00E9 un nettoyage pour allouer une page."},

        {"SERVERSTAT_NAME_CACHE_SCAVENGES_VISITED", "Nettoyages de cache consult\u00E9s"},
        
        {"SERVERSTAT_DESC_CACHE_SCAVENGES_VISITED", "Nombre de pages consult\u00E9es par seconde lors du nettoyage pr\u00E9alable \u00E0 l'allocation d'une page."},

        {"SERVERSTAT_NAME_CARVER_HEAP_PAGES", "Pages de segment de m\u00E9m. de d\u00E9coupage"},
        
        {"SERVERSTAT_DESC_CARVER_HEAP_PAGES", "Nombre de pages de segment de m\u00E9moire utilis\u00E9es pour des op\u00E9rations \u00E0 court terme telles que l'optimisation des requ\u00EAtes."},

        {"SERVERSTAT_NAME_CLIENT_STMT_CACHE_HITS", "Acc\u00E8s avec r\u00E9sult. au cache des instruct. du client"},
        
        {"SERVERSTAT_DESC_CLIENT_STMT_CACHE_HITS", "Nombre de pr\u00E9parations par seconde \u00E9vit\u00E9es gr\u00E2ce au cache des instructions du client (il s'agit du nombre de pr\u00E9parations suppl\u00E9mentaires qui seraient requises si la mise en cache des instructions du client \u00E9tait d\u00E9sactiv\u00E9e)."},
        
        {"SERVERSTAT_NAME_CLIENT_STMT_CACHE_MISSES", "Non-pr\u00E9s. dans le cache des instruct. du client"},
        
        {"SERVERSTAT_DESC_CLIENT_STMT_CACHE_MISSES", "Nombre d'instructions par seconde dans le cache des instructions du client pr\u00E9par\u00E9es une nouvelle fois (il s'agit du nombre de fois o\u00F9 une instruction mise en cache a \u00E9t\u00E9 choisie pour \u00EAtre r\u00E9utilis\u00E9e et n'a pas pu l'\u00EAtre \u00E0 cause d'une modification de sch\u00E9ma, d'un param\u00E9trage d'option de base de donn\u00E9es ou d'une instruction DROP VARIABLE)."},
        
        {"SERVERSTAT_NAME_CURRENT_CACHE_SIZE", "Taille actuelle du cache"},
        
        {"SERVERSTAT_DESC_CURRENT_CACHE_SIZE", "Taille actuelle du cache en kilo-octets."},

        {"SERVERSTAT_NAME_DISK_READ", "Lectures du disque"},
        
        {"SERVERSTAT_DESC_DISK_READ", "Nombre de pages par seconde lues \u00E0 partir du disque."},

        {"SERVERSTAT_NAME_DISK_HINT_READ_SCATTER_LIMIT", "Directive d'optimisation de lecture \u00E9clat\u00E9e du disque limit\u00E9e"},
        
        {"SERVERSTAT_DESC_DISK_HINT_READ_SCATTER_LIMIT", "Taille limite impos\u00E9e en octets d'une directive d'optimisation de lecture \u00E9clat\u00E9e."},
        
        {"SERVERSTAT_NAME_DISK_RETRY_READ", "Nouvelles tentatives de lect. \u00E0 partir du disque"},
        
        {"SERVERSTAT_DESC_DISK_RETRY_READ", "Nombre de nouvelles tentatives de lecture par seconde \u00E0 partir du disque."},
        
        {"SERVERSTAT_NAME_DISK_RETRY_READ_SCATTER", "Nouv. tentatives de lect. \u00E9clat\u00E9e \u00E0 partir du disque"},
        
        {"SERVERSTAT_DESC_DISK_RETRY_READ_SCATTER", "Nombre de nouvelles tentatives de lecture \u00E9clat\u00E9e par seconde \u00E0 partir du disque."},

        {"SERVERSTAT_NAME_DISK_RETRY_WRITE", "Nouvelles tentatives d'\u00E9crit. \u00E0 partir du disque"},
        
        {"SERVERSTAT_DESC_DISK_RETRY_WRITE", "Nombre de nouvelles tentatives d'\u00E9criture par seconde \u00E0 partir du disque."},

        {"SERVERSTAT_NAME_EXCHANGE_TASKS", "T\u00E2ches d'\u00E9change"},
        
        {"SERVERSTAT_DESC_EXCHANGE_TASKS", "Nombre de t\u00E2ches en cours d'utilisation pour ex\u00E9cuter des requ\u00EAtes en parall\u00E8le."},

        {"SERVERSTAT_NAME_FREE_BUFFERS", "Buffers disponibles"},
        
        {"SERVERSTAT_DESC_FREE_BUFFERS", "Nombre de buffers de communication r\u00E9seau disponibles."},

        {"SERVERSTAT_NAME_HEAPS_CARVER", "Segments de m\u00E9m. de d\u00E9coupage"},
        
        {"SERVERSTAT_DESC_HEAPS_CARVER", "Nombre de pages de segment de m\u00E9moire utilis\u00E9es pour des op\u00E9rations \u00E0 court terme telles que l'optimisation des requ\u00EAtes."},

        {"SERVERSTAT_NAME_HEAPS_LOCKED", "Segments de m\u00E9m. verrouill\u00E9s"},
        
        {"SERVERSTAT_DESC_HEAPS_LOCKED", "Nombre de segments de m\u00E9moire d\u00E9pla\u00E7ables actuellement verrouill\u00E9s dans le cache."},

        {"SERVERSTAT_NAME_HEAPS_QUERY", "Segments de m\u00E9m. de requ\u00EAte"},
        
        {"SERVERSTAT_DESC_HEAPS_QUERY", "Nombre de segments de m\u00E9moire utilis\u00E9s pour le traitement des requ\u00EAtes (op\u00E9ration de hachage et de tri)."},

        {"SERVERSTAT_NAME_HEAPS_RELOCATABLE", "Segments de m\u00E9m. d\u00E9pla\u00E7ables"},
        
        {"SERVERSTAT_DESC_HEAPS_RELOCATABLE", "Nombre de segments de m\u00E9moire d\u00E9pla\u00E7ables."},

        {"SERVERSTAT_NAME_HTTP_NUM_ACTIVE_REQ", "Demandes HTTP actives"},
        
        {"SERVERSTAT_DESC_HTTP_NUM_ACTIVE_REQ", "Nombre de connexions HTTP traitant activement une demande HTTP. Une connexion HTTP qui a envoy\u00E9 sa r\u00E9ponse n'est pas incluse."},

        {"SERVERSTAT_NAME_HTTP_NUM_CONNECTIONS", "Connexions HTTP"},
        
        {"SERVERSTAT_DESC_HTTP_NUM_CONNECTIONS", "Nombre de connexions HTTP actuellement ouvertes dans le serveur de base de donn\u00E9es. Elles traitent peut-\u00EAtre activement une demande ou patientent dans une file d'attente de connexions anciennes (toujours actives)."},

        {"SERVERSTAT_NAME_HTTP_NUM_SESSIONS", "Sessions HTTP"},
        
        {"SERVERSTAT_DESC_HTTP_NUM_SESSIONS", "Nombre de sessions HTTP actives et inactives."},

        {"SERVERSTAT_NAME_HTTPS_NUM_ACTIVE_REQ", "Demandes HTTPS actives"},
        
        {"SERVERSTAT_DESC_HTTPS_NUM_ACTIVE_REQ", "Nombre de connexions HTTPS s\u00E9curis\u00E9es traitant activement une demande HTTPS. Une connexion HTTPS qui a envoy\u00E9 sa r\u00E9ponse n'est pas incluse."},
            
        {"SERVERSTAT_NAME_HTTPS_NUM_CONNECTIONS", "Connexions HTTPS"},
        
        {"SERVERSTAT_DESC_HTTPS_NUM_CONNECTIONS", "Nombre de connexions HTTPS actuellement ouvertes dans le serveur de base de donn\u00E9es. Elles traitent peut-\u00EAtre activement une demande ou patientent dans une file d'attente de connexions anciennes (toujours actives)."},

        {"SERVERSTAT_NAME_LOCKED_CURSOR_PAGES", "Pages de curseur verrouill\u00E9es"},
        
        {"SERVERSTAT_DESC_LOCKED_CURSOR_PAGES", "Nombre de pages utilis\u00E9es pour maintenir les segments de m\u00E9moire du curseur dans la m\u00E9moire."},

        {"SERVERSTAT_NAME_LOCKED_HEAP_PAGES", "Pages de segment de m\u00E9m. verrouil."},
        
        {"SERVERSTAT_DESC_LOCKED_HEAP_PAGES", "Nombre de pages de segment de m\u00E9moire verrouill\u00E9es dans le cache."},

        {"SERVERSTAT_NAME_MAIN_HEAP_BYTES", "Octets segm. m\u00E9m. princ."},
        
        {"SERVERSTAT_DESC_MAIN_HEAP_BYTES", "Nombre d'octets utilis\u00E9s pour les structures de donn\u00E9es globales du serveur."},

        {"SERVERSTAT_NAME_MAIN_HEAP_PAGES", "Pages de segment de m\u00E9m. princ."},
        
        {"SERVERSTAT_DESC_MAIN_HEAP_PAGES", "Nombre de pages utilis\u00E9es pour les structures de donn\u00E9es globales du serveur."},

        {"SERVERSTAT_NAME_MAP_PHYSICAL_MEMORY_ENG", "Mappage de la m\u00E9moire physique du moteur"},
        
        {"SERVERSTAT_DESC_MAP_PHYSICAL_MEMORY_ENG", "Nombre de fen\u00EAtres d'espace d'adressage des pages de base donn\u00E9es qui sont mapp\u00E9es sur la m\u00E9moire physique dans le cache \u00E0 l'aide des API Address Windowing Extensions."},

        {"SERVERSTAT_NAME_MULTI_PACKETS_RECEIVED", "Multipaq. re\u00E7us"},
        
        {"SERVERSTAT_DESC_MULTI_PACKETS_RECEIVED", "Nombre de livraisons multipaquets re\u00E7ues par seconde lors de communications client/serveur."},
            
        {"SERVERSTAT_NAME_MULTI_PACKETS_SENT", "Multipaq. envoy\u00E9s"},
        
        {"SERVERSTAT_DESC_MULTI_PACKETS_SENT", "Nombre de livraisons multipaquets envoy\u00E9es par seconde lors de communications client/serveur."},
            
        {"SERVERSTAT_NAME_MULTI_PAGE_ALLOCS", "Allocations multi-page"},
        
        {"SERVERSTAT_DESC_MULTI_PAGE_ALLOCS", "Nombre d'allocations portant sur plusieurs pages de cache par seconde."},
            
        {"SERVERSTAT_NAME_MAX_CACHE_SIZE", "Taille maximale du cache"},
        
        {"SERVERSTAT_DESC_MAX_CACHE_SIZE", "Taille maximale du cache en kilo-octets."},
            
        {"SERVERSTAT_NAME_MIN_CACHE_SIZE", "Taille minimale du cache"},
        
        {"SERVERSTAT_DESC_MIN_CACHE_SIZE", "Taille minimale du cache en kilo-octets."},
            
        {"SERVERSTAT_NAME_PACKETS_RECEIVED", "Paquets re\u00E7us"},
        
        {"SERVERSTAT_DESC_PACKETS_RECEIVED", "Nombre de paquets de communication client/serveur re\u00E7us par seconde."},
            
        {"SERVERSTAT_NAME_PACKETS_RECEIVED_UNCOMP", "Paquets re\u00E7us d\u00E9compact\u00E9s"},
        
        {"SERVERSTAT_DESC_PACKETS_RECEIVED_UNCOMP", "Nombre de paquets par seconde qui auraient \u00E9t\u00E9 re\u00E7us lors de communications client/serveur si le compactage avait \u00E9t\u00E9 d\u00E9sactiv\u00E9 (cette valeur est identique \u00E0 la valeur Paquets re\u00E7us si le compactage est d\u00E9sactiv\u00E9)."},
            
        {"SERVERSTAT_NAME_PACKETS_SENT", "Paquets envoy\u00E9s"},
        
        {"SERVERSTAT_DESC_PACKETS_SENT", "Nombre de paquets de communication client/serveur envoy\u00E9s par seconde."},
            
        {"SERVERSTAT_NAME_PACKETS_SENT_UNCOMP", "Paquets envoy\u00E9s d\u00E9compact\u00E9s"},
        
        {"SERVERSTAT_DESC_PACKETS_SENT_UNCOMP", "Nombre de paquets par seconde qui auraient \u00E9t\u00E9 envoy\u00E9s lors de communications client/serveur si le compactage avait \u00E9t\u00E9 d\u00E9sactiv\u00E9 (cette valeur est identique \u00E0 la valeur Paquets envoy\u00E9s si le compactage est d\u00E9sactiv\u00E9)."},

        {"SERVERSTAT_NAME_PEAK_CACHE_SIZE", "Taille cache p\u00E9riode de pte"},
        
        {"SERVERSTAT_DESC_PEAK_CACHE_SIZE", "Valeur la plus \u00E9lev\u00E9e atteinte par le cache lors de la session en cours en kilo-octets."},

        {"SERVERSTAT_NAME_PROCESS_CPU", "Util. UC par le processus"},
        
        {"SERVERSTAT_DESC_PROCESS_CPU", "Statistiques d'utilisation de l'UC exprim\u00E9es en pourcentage."},

        {"SERVERSTAT_NAME_PROCESS_CPU_SYSTEM", "Util. UC par le syst\u00E8me"},
        
        {"SERVERSTAT_DESC_PROCESS_CPU_SYSTEM", "Statistiques d'utilisation de l'UC par le syst\u00E8me exprim\u00E9es en pourcentage."},
            
        {"SERVERSTAT_NAME_PROCESS_CPU_USER", "Util. UC par l'utilisateur"},
        
        {"SERVERSTAT_DESC_PROCESS_CPU_USER", "Utilisation de l'UC par l'utilisateur exprim\u00E9e en pourcentage."},
        
        {"SERVERSTAT_NAME_QUERY_HEAP_PAGES", "Pages de segments de m\u00E9m. allou\u00E9es aux requ\u00EAtes"},
        
        {"SERVERSTAT_DESC_QUERY_HEAP_PAGES", "Nombre de pages de cache utilis\u00E9es pour le traitement des requ\u00EAtes (op\u00E9rations de hachage et de tri)."},
            
        {"SERVERSTAT_NAME_QUERY_MEM_ACTIVE_CURR", "M\u00E9m. requ\u00EAtes : actives courantes"},
        
        {"SERVERSTAT_DESC_QUERY_MEM_ACTIVE_CURR", "Nombre de demandes utilisant activement la m\u00E9moire allou\u00E9e aux requ\u00EAtes."},
        
        {"SERVERSTAT_NAME_QUERY_MEM_ACTIVE_EST", "M\u00E9m. requ\u00EAtes : estim. actives"},
        
        {"SERVERSTAT_DESC_QUERY_MEM_ACTIVE_EST", "Estimation par le serveur de base de donn\u00E9es de l'\u00E9tat stable moyen du nombre de demandes utilisant activement la m\u00E9moire allou\u00E9e aux requ\u00EAtes."},
            
        {"SERVERSTAT_NAME_QUERY_MEM_EXTRA_AVAIL", "M\u00E9m. requ\u00EAtes : allocation suppl."},
        
        {"SERVERSTAT_DESC_QUERY_MEM_EXTRA_AVAIL", "Quantit\u00E9 de m\u00E9moire disponible au-del\u00E0 de l'allocation standard exigeant beaucoup de m\u00E9moire."},

        {"SERVERSTAT_NAME_QUERY_MEM_GRANT_FAILED", "M\u00E9m. requ\u00EAtes : \u00E9chec d'allocation"},
        
        {"SERVERSTAT_DESC_QUERY_MEM_GRANT_FAILED", "Nombre de fois par seconde o\u00F9 une demande a attendu des m\u00E9moires de requ\u00EAte qui ont \u00E9chou\u00E9."},

        {"SERVERSTAT_NAME_QUERY_MEM_GRANT_GRANTED", "M\u00E9m. requ\u00EAtes : allocation r\u00E9ussie"},
        
        {"SERVERSTAT_DESC_QUERY_MEM_GRANT_GRANTED", "Nombre de pages actuellement allou\u00E9es \u00E0 des demandes."},

        {"SERVERSTAT_NAME_QUERY_MEM_GRANT_REQUESTED", "M\u00E9m. requ\u00EAtes : allocation demand\u00E9e"},
        
        {"SERVERSTAT_DESC_QUERY_MEM_GRANT_REQUESTED", "Nombre de tentatives d'obtention de m\u00E9moire allou\u00E9e aux requ\u00EAtes effectu\u00E9es par une demande par seconde."},

        {"SERVERSTAT_NAME_QUERY_MEM_GRANT_WAITED", "M\u00E9m. requ\u00EAtes : allocation ayant attendu"},
        
        {"SERVERSTAT_DESC_QUERY_MEM_GRANT_WAITED", "Nombre de fois par seconde o\u00F9 des demandes ont attendu des m\u00E9moires de requ\u00EAte."},

        {"SERVERSTAT_NAME_QUERY_MEM_GRANT_WAITING", "M\u00E9m. requ\u00EAtes : allocation en attente"},
        
        {"SERVERSTAT_DESC_QUERY_MEM_GRANT_WAITING", "Nombre actuel de demandes attendant la m\u00E9moire allou\u00E9e aux requ\u00EAtes."},

        {"SERVERSTAT_NAME_REMOTEPUT_WAIT", "Attente Remoteput"},
        
        {"SERVERSTAT_DESC_REMOTEPUT_WAIT", "Nombre de fois par seconde o\u00F9 le lien de communication doit attendre car il ne dispose pas de buffers pour envoyer des informations. Cette statistique n'existe que pour le protocole TCP/IP."},
            
        {"SERVERSTAT_NAME_REQ", "Demandes"},

        {"SERVERSTAT_DESC_REQ", "Fr\u00E9quence en secondes \u00E0 laquelle le serveur est sollicit\u00E9 pour autoriser le traitement d'une nouvelle demande ou la poursuite de celui d'une demande existante."},

        {"SERVERSTAT_NAME_REQUESTS_RECEIVED", "Demandes re\u00E7ues"},
        
        {"SERVERSTAT_DESC_REQUESTS_RECEIVED", "Nombre de demandes de communication client/serveur ou de demandes en boucle par seconde. Elles diff\u00E8rent des paquets re\u00E7us du fait que les demandes multipaquet sont consid\u00E9r\u00E9es comme une demande et que les paquets d'activit\u00E9 ne sont pas inclus."},

        {"SERVERSTAT_NAME_SEND_FAIL", "Echecs d'envoi"},
        
        {"SERVERSTAT_DESC_SEND_FAIL", "Nombre d'\u00E9checs d'envoi de paquets en secondes provenant des protocoles de communication sous-jacents."},
            
        {"SERVERSTAT_NAME_STREAMS_USED", "Flux utilis\u00E9s"},
        
        {"SERVERSTAT_DESC_STREAMS_USED", "Nombre de flux du serveur de base de donn\u00E9es utilis\u00E9s."},
            
        {"SERVERSTAT_NAME_TOTAL_BUFFERS", "Nombre total de buffers"},
        
        {"SERVERSTAT_DESC_TOTAL_BUFFERS", "Nombre total de buffers de communication r\u00E9seau disponibles."},
            
        {"SERVERSTAT_NAME_UNIQUE_CLIENT_ADDRESSES", "Adresses de clients uniques"},
        
        {"SERVERSTAT_DESC_UNIQUE_CLIENT_ADDRESSES", "Nombre d'adresses r\u00E9seau de clients uniques connect\u00E9es au serveur r\u00E9seau."},
            
        {"SERVERSTAT_NAME_UNSCH_REQ", "Demandes impr\u00E9vues"},
        
        {"SERVERSTAT_DESC_UNSCH_REQ", "Nombre de demandes mises en file d'attente en attendant qu'un thread du serveur soit disponible."},
            
        {"SERVERSTAT_NAME_LICENSES_IN_USE", "Licences en cours d'utilisation"},
        
        {"SERVERSTAT_DESC_LICENSES_IN_USE", "Nombre d'utilisateurs simultan\u00E9s en cours de connexion sur le serveur r\u00E9seau, tel qu'il est d\u00E9termin\u00E9 par le nombre d'adresses r\u00E9seau client unique connect\u00E9es au serveur."},
            

        {"DATABASE_TYPE_DATABASE", "Base de donn\u00E9es"},

        {"DATABASE_TYPE_UTILITY_DATABASE", "Base de donn\u00E9es utility"},

        {"DATABASE_PROF_PKEY_UNKNOWN", "(Cl\u00E9 primaire inconnue)"},
        
        {"DATABASE_PROF_ROW_DELETED", "(Cette ligne a \u00E9t\u00E9 supprim\u00E9e)"},
        
        {"DATABASE_ERRM_UPGRADE_DATABASE_FAILED", "La base de donn\u00E9es '{0}' n'a pas pu \u00EAtre mise \u00E0 niveau."},

        {"DATABASE_ERRM_BACKUP_DATABASE_FAILED", "La base de donn\u00E9es '{0}' n'a pas pu \u00EAtre sauvegard\u00E9e."},
        
        {"DATABASE_ERRM_CREATE_BACKUP_IMAGES_FAILED", "Les images de sauvegarde n'ont pas pu \u00EAtre cr\u00E9\u00E9es pour la base de donn\u00E9es '{0}'."},

        {"DATABASE_ERRM_VALIDATE_DATABASE_FAILED", "Une erreur est survenue lors de la validation de la base de donn\u00E9es '{0}'."},

        {"DATABASE_ERRM_MIGRATE_DATABASE_FAILED", "Une erreur est survenue lors de la migration depuis le serveur distant '{0}' vers la base de donn\u00E9es '{0}'."},

        {"DATABASE_ERRM_LOAD_TABLE_SET_FAILED", "L'ensemble de tables n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_CHECK_SET_FAILED", "L'ensemble de contraintes de v\u00E9rification n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_VIEW_SET_FAILED", "L'ensemble de vues n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_VIEWDEP_SET_FAILED", "L'ensemble de d\u00E9pendances de vues n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_INDEX_SET_FAILED", "L'ensemble d'index n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_TXTINDEX_SET_FAILED", "L'ensemble d'index textuels n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_TXTCONFIG_SET_FAILED", "L'ensemble d'objets de configuration de texte n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_TRIGGER_SET_FAILED", "L'ensemble de triggers n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_SYSTRIG_SET_FAILED", "L'ensemble de triggers syst\u00E8me n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_PROC_SET_FAILED", "L'ensemble de proc\u00E9dures et de fonctions n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_EVENT_SET_FAILED", "L'ensemble d'\u00E9v\u00E9nements n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_DOMAIN_SET_FAILED", "L'ensemble de domaines n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_EXTENV_SET_FAILED", "L'ensemble d'environnements externes n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_EXTENVOBJ_SET_FAILED", "L'ensemble d'objets d'environnement externe n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_JAVACLASS_SET_FAILED", "L'ensemble de classes Java n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_JARFILE_SET_FAILED", "L'ensemble de fichiers JAR n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_USER_SET_FAILED", "L'ensemble d'utilisateurs et de groupes n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_MEMBERSHIP_SET_FAILED", "L'ensemble d'appartenances \u00E0 des groupes n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_LOGINPOL_SET_FAILED", "L'ensemble de strat\u00E9gies de login n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_LOGINMAP_SET_FAILED", "L'ensemble de mappages de login n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_SRMSGTYPE_SET_FAILED", "L'ensemble de types de message SQL Remote n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_MLUSER_SET_FAILED", "L'ensemble d'utilisateurs MobiLink n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_PUB_SET_FAILED", "L'ensemble de publications n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_SRSUB_SET_FAILED", "L'ensemble de souscriptions SQL Remote n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_MLSUB_SET_FAILED", "L'ensemble de souscriptions de synchronisations n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_SYNCPROF_SET_FAILED", "L'ensemble des profils de synchronisation n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_DBSPACE_SET_FAILED", "L'ensemble de dbspaces n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_REMSERVER_SET_FAILED", "L'ensemble de serveurs distants n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_DIRSERVER_SET_FAILED", "L'ensemble de serveurs d'acc\u00E8s aux r\u00E9pertoires n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_EXTLOGIN_SET_FAILED", "L'ensemble de logins externes n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_WEBSERVICE_SET_FAILED", "L'ensemble de services Web n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_MAINTPLAN_SET_FAILED", "L'ensemble de plans de maintenance n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_SAVE_FILTERED_OWNERS_FAILED", "L'ensemble de propri\u00E9taires filtr\u00E9s n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_CONNECTED_USER_SET_FAILED", "L'ensemble d'utilisateurs connect\u00E9s n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_TABLE_PAGE_USAGE_SET_FAILED", "Les informations d'utilisation des pages de table n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_TABLE_LOCK_SET_FAILED", "Les verrous de table n'ont pas pu \u00EAtre lus dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_PROFILE_SUMMARY_SET_FAILED", "Les informations de r\u00E9sum\u00E9 sur le profilage n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"DATABASE_ERRM_LOAD_PROPERTIES_FAILED", "L'ensemble de propri\u00E9t\u00E9s de la base de donn\u00E9es '{0}' n'a pas pu \u00EAtre lu."},

        {"DATABASE_ERRM_LOAD_RESERVED_WORDS_FAILED", "L'ensemble de mots r\u00E9serv\u00E9s de la base de donn\u00E9es '{0}' n'a pas pu \u00EAtre lu."},


        {"BUILTINS_SIZE_UNITS_BITS", "bits"},

        {"BUILTINS_SIZE_UNITS_BYTES", "octets"},

        {"BUILTINS_SIZE_UNITS_CHARS", "caract\u00E8res"},

        {"BUILTINS_SIZE_UNITS_DIGITS", "chiffres"},
        

        {"COLLATION_CASE_SENS_IGNORE", "Ignorer"},

        {"COLLATION_CASE_SENS_RESPECT", "Respecter"},

        {"COLLATION_CASE_SENS_UPPERFIRST", "Majuscule en premier (Aa)"},

        {"COLLATION_CASE_SENS_LOWERFIRST", "Minuscule en premier (aA)"},

        {"COLLATION_ACCENT_SENS_IGNORE", "Ignorer"},

        {"COLLATION_ACCENT_SENS_RESPECT", "Respecter"},

        {"COLLATION_ACCENT_SENS_FRENCH", "Respecter selon les r\u00E8gles du fran\u00E7ais"},

        {"COLLATION_PUNCT_SENS_IGNORE", "Ignorer"},

        {"COLLATION_PUNCT_SENS_PRIMARY", "Primaire"},

        {"COLLATION_PUNCT_SENS_QUATERNARY", "Quaternaire"},

        {"COLLATION_LOCALE_DEFAULT", "(Valeur par d\u00E9faut)"},

        {"COLLATION_SORT_TYPE_DEFAULT", "(Valeur par d\u00E9faut)"},

        {"COLLATION_SORT_TYPE_PHONEBOOK", "Annuaire t\u00E9l\u00E9phonique"},

        {"COLLATION_SORT_TYPE_TRADITIONAL", "Traditionnel"},

        {"COLLATION_SORT_TYPE_STANDARD", "Standard"},

        {"COLLATION_SORT_TYPE_PINYIN", "Pinyin"},

        {"COLLATION_SORT_TYPE_STROKE", "Frappe"},

        {"COLLATION_SORT_TYPE_DIRECT", "Direct"},

        {"COLLATION_SORT_TYPE_POSIX", "Posix"},

        {"COLLATION_SORT_TYPE_BIG5HAN", "Big5han"},

        {"COLLATION_SORT_TYPE_GB2312HAN", "GB2312"},

        {"COLLATION_ERRM_LOAD_SORT_TYPES_FAILED", "Une erreur est survenue lors de la tentative de d\u00E9termination de l'ensemble des types de tri support\u00E9s pour le classement '{0}' et l'environnement linguistique '{1}'."},


        {"TABLEPAGEUSAGE_TYPE_TABLEPAGEUSAGE", "Utilisation des pages de table"},


        {"TABLELOCK_TYPE_TABLELOCK", "Verrou de table"},

        {"TABLELOCK_CLASS_SCHEMA", "Sch\u00E9ma"},

        {"TABLELOCK_CLASS_ROW", "Ligne"},

        {"TABLELOCK_CLASS_TABLE", "Table"},

        {"TABLELOCK_CLASS_POSITION", "Position"},

        {"TABLELOCK_DURATION_TRANSACTION", "Transaction"},

        {"TABLELOCK_DURATION_POSITION", "Position"},

        {"TABLELOCK_DURATION_CONNECTION", "Connexion"},

        {"TABLELOCK_LOCK_TYPE_SHARED", "Partag\u00E9"},

        {"TABLELOCK_LOCK_TYPE_EXCLUSIVE", "Exclusif"},

        {"TABLELOCK_LOCK_TYPE_READ", "Lire"},

        {"TABLELOCK_LOCK_TYPE_INTENT", "Intentionnel"},

        {"TABLELOCK_LOCK_TYPE_WRITE", "Ecrire"},

        {"TABLELOCK_LOCK_TYPE_SURROGATE", "Substitution"},

        {"TABLELOCK_LOCK_TYPE_PHANTOM", "Fant\u00F4me"},

        {"TABLELOCK_LOCK_TYPE_INSERT", "Insertion"},

        {"TABLELOCK_DESCR_SHARED_ROW", "Ligne partag\u00E9e"},

        {"TABLELOCK_DESCR_EXCLUSIVE_ROW", "Ligne exclusive"},

        {"TABLELOCK_DESCR_PHANTOM_ROW", "Ligne fant\u00F4me"},

        {"TABLELOCK_DESCR_ANTI_PHANTOM_ROW", "Ligne antifant\u00F4me"},

        {"TABLELOCK_DESCR_INTENT_ROW", "Ligne d'intention"},

        {"TABLELOCK_DESCR_SHARED_SCHEMA", "Sch\u00E9ma partag\u00E9"},

        {"TABLELOCK_DESCR_EXCLUSIVE_SCHEMA", "Sch\u00E9ma exclusif"},


        {"TABLE_TYPE_TABLE", "Table"},

        {"TABLE_TYPE_GBLTEMP", "Table temporaire globale"},

        {"TABLE_TYPE_PROXY", "Table proxy"},

        {"TABLE_COMMIT_ACTION_PRESERVE_ROWS", "Conserver les lignes"},

        {"TABLE_COMMIT_ACTION_DELETE_ROWS", "Supprimer les lignes"},

        {"TABLE_COMMIT_ACTION_NOT_TRANSACTIONAL", "Non transactionnelle"},

        {"TABLE_ERRM_LOAD_FAILED_TABLE", "La table '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_FAILED_GBLTEMP", "La table temporaire globale '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_FAILED_PROXY", "La table proxy '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_COLUMN_SET_FAILED_TABLE", "L'ensemble de colonnes de la table '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_COLUMN_SET_FAILED_GBLTEMP", "L'ensemble de colonnes de la table temporaire globale '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_COLUMN_SET_FAILED_PROXY", "L'ensemble de colonnes de la table proxy '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_PKEY_FAILED_TABLE", "La cl\u00E9 primaire de la table '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_PKEY_FAILED_GBLTEMP", "La cl\u00E9 primaire de la table temporaire globale '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_PKEY_FAILED_PROXY", "La cl\u00E9 primaire de la table proxy '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_TABLE", "Impossible de d\u00E9terminer le nombre de lignes de la table '{0}'."},

        {"TABLE_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_PROXY", "Impossible de d\u00E9terminer le nombre de lignes de la table proxy '{0}'."},

        {"TABLE_ERRM_LOAD_PERMISSIONS_FAILED_TABLE", "Les autorisations sur la table '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_PERMISSIONS_FAILED_GBLTEMP", "Les autorisations sur la table temporaire globale '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"TABLE_ERRM_LOAD_PERMISSIONS_FAILED_PROXY", "Les autorisations sur la table proxy '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"TABLE_ERRM_SAVE_PERMISSIONS_FAILED_TABLE", "Les autorisations sur la table '{0}' n'ont pas pu \u00EAtre \u00E9crites dans la base de donn\u00E9es."},

        {"TABLE_ERRM_SAVE_PERMISSIONS_FAILED_GBLTEMP", "Les autorisations sur la table temporaire globale '{0}' n'ont pas pu \u00EAtre \u00E9crites dans la base de donn\u00E9es."},

        {"TABLE_ERRM_SAVE_PERMISSIONS_FAILED_PROXY", "Les autorisations sur la table proxy '{0}' n'ont pas pu \u00EAtre \u00E9crites dans la base de donn\u00E9es."},

        {"TABLE_ERRM_CREATE_FAILED_TABLE", "La table '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"TABLE_ERRM_CREATE_FAILED_GBLTEMP", "La table temporaire globale '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"TABLE_ERRM_CREATE_FAILED_PROXY", "La table proxy '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"TABLE_ERRM_MODIFY_FAILED_TABLE", "La table '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"TABLE_ERRM_MODIFY_FAILED_GBLTEMP", "La table temporaire globale '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"TABLE_ERRM_MODIFY_FAILED_PROXY", "La table proxy '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"TABLE_ERRM_DELETE_FAILED_TABLE", "La table '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"TABLE_ERRM_DELETE_FAILED_GBLTEMP", "La table temporaire globale '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"TABLE_ERRM_DELETE_FAILED_PROXY", "La table proxy '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"TABLE_ERRM_WAS_DELETED_TABLE", "La table '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"TABLE_ERRM_WAS_DELETED_GBLTEMP", "La table temporaire globale '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"TABLE_ERRM_WAS_DELETED_PROXY", "La table proxy '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"TABLE_ERRM_SET_COMMENT_FAILED_TABLE", "Le commentaire sur la table '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"TABLE_ERRM_SET_COMMENT_FAILED_GBLTEMP", "Le commentaire sur la table temporaire globale '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"TABLE_ERRM_SET_COMMENT_FAILED_PROXY", "Le commentaire sur la table proxy '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"TABLE_ERRM_SET_REPLICATING_FAILED_TABLE", "Le param\u00E8tre de r\u00E9plication de la table '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"TABLE_ERRM_SET_ENCRYPTED_FAILED_TABLE", "Le param\u00E8tre de cryptage de la table '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"TABLE_ERRM_SET_PERCENT_FREE_FAILED_TABLE", "Le param\u00E8tre de pourcentage d'espace libre de la table '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"TABLE_ERRM_SET_PERCENT_FREE_FAILED_GBLTEMP", "Le param\u00E8tre de pourcentage d'espace libre de la table temporaire globale '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"TABLE_ERRM_RENAME_FAILED_TABLE", "Une erreur est survenue lors de la tentative de modification du nom de la table '{0}'."},

        {"TABLE_ERRM_RENAME_FAILED_GBLTEMP", "Une erreur est survenue lors de la tentative de modification du nom de la table temporaire globale '{0}'."},

        {"TABLE_ERRM_VALIDATE_FAILED_TABLE", "Une erreur est survenue lors de la tentative de validation de la table '{0}'."},

        {"TABLE_ERRM_SEARCH_FAILED", "L'ensemble de tables et d'objets associ\u00E9s n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},


        {"COLUMN_TYPE_COLUMN", "Colonne"},

        {"COLUMN_ERRM_LOAD_FAILED", "La colonne '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"COLUMN_ERRM_CREATE_FAILED", "La colonne '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"COLUMN_ERRM_MODIFY_FAILED", "La colonne '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"COLUMN_ERRM_DELETE_FAILED", "La colonne '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"COLUMN_ERRM_WAS_DELETED", "La colonne '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"COLUMN_ERRM_SET_COMMENT_FAILED", "Le commentaire sur la colonne '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"COLUMN_ERRM_RENAME_FAILED", "Une erreur est survenue lors de la tentative de modification du nom de la colonne '{0}'."},


        {"CHECK_TYPE_TABLECHECK", "Contrainte de v\u00E9rification de table"},

        {"CHECK_TYPE_COLUMNCHECK", "Contrainte de v\u00E9rification de colonne"},

        {"CHECK_ERRM_LOAD_FAILED_TABLECHECK", "La contrainte de v\u00E9rification de table '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"CHECK_ERRM_LOAD_FAILED_COLUMNCHECK", "La contrainte de v\u00E9rification de colonne '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"CHECK_ERRM_CREATE_FAILED_TABLECHECK", "La contrainte de v\u00E9rification de table '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"CHECK_ERRM_CREATE_FAILED_COLUMNCHECK", "La contrainte de v\u00E9rification de colonne '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"CHECK_ERRM_MODIFY_FAILED_TABLECHECK", "La contrainte de v\u00E9rification de table '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"CHECK_ERRM_MODIFY_FAILED_COLUMNCHECK", "La contrainte de v\u00E9rification de colonne '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"CHECK_ERRM_DELETE_FAILED_TABLECHECK", "La contrainte de v\u00E9rification de table '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"CHECK_ERRM_DELETE_FAILED_COLUMNCHECK", "La contrainte de v\u00E9rification de colonne '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"CHECK_ERRM_WAS_DELETED_TABLECHECK", "La contrainte de v\u00E9rification de table '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"CHECK_ERRM_WAS_DELETED_COLUMNCHECK", "La contrainte de v\u00E9rification de colonne '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"CHECK_ERRM_RENAME_FAILED_TABLECHECK", "Une erreur est survenue lors de la tentative de modification du nom de la contrainte de v\u00E9rification de table '{0}'."},

        {"CHECK_ERRM_RENAME_FAILED_COLUMNCHECK", "Une erreur est survenue lors de la tentative de modification du nom de la contrainte de v\u00E9rification de colonne '{0}'."},

        {"CHECK_ERRM_DEFINITION_INVALID", "Le format de la d\u00E9finition de contrainte doit \u00EAtre 'CHECK( ... )'."},

        {"CHECK_ERRM_DEFINITION_SYNTAX_INVALID", "La syntaxe de la d\u00E9finition de contrainte est incorrecte."},


        {"VIEW_TYPE_VIEW", "Vue"},

        {"VIEW_TYPE_MATVIEW", "Vue mat\u00E9rialis\u00E9e"},

        {"VIEW_STATUS_VALID", "Correct"},

        {"VIEW_STATUS_INVALID", "Incorrect"},

        {"VIEW_STATUS_ENABLED", "Activ\u00E9"},

        {"VIEW_STATUS_DISABLED", "D\u00E9sactiv\u00E9"},

        {"VIEW_REFRESH_TYPE_IMMEDIATE", "Imm\u00E9diate"},

        {"VIEW_REFRESH_TYPE_MANUAL", "Manuelle"},

        {"VIEW_IMMEDIATE_COMPATIBILITY_NO_SERVER_INCOMPATIBLE", "Non (incompatible avec le serveur)"},

        {"VIEW_IMMEDIATE_COMPATIBILITY_NO_DISABLED", "Non (d\u00E9sactiv\u00E9)"},

        {"VIEW_IMMEDIATE_COMPATIBILITY_NO_INITIALIZED", "Non (initialis\u00E9)"},

        {"VIEW_IMMEDIATE_COMPATIBILITY_NO_UNIQUE_IDX_REQUIRED", "Non (index unique requis)"},

        {"VIEW_IMMEDIATE_COMPATIBILITY_NO_SQL_INCOMPATIBLE", "Non (incompatible avec SQL)"},

        {"VIEW_ERRM_LOAD_FAILED_VIEW", "La vue '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"VIEW_ERRM_LOAD_FAILED_MATVIEW", "La vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"VIEW_ERRM_LOAD_COLUMN_SET_FAILED_VIEW", "L'ensemble de colonnes de la vue '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"VIEW_ERRM_LOAD_COLUMN_SET_FAILED_MATVIEW", "L'ensemble de colonnes de la vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"VIEW_ERRM_LOAD_SOURCE_FAILED_VIEW", "La source de la vue '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"VIEW_ERRM_LOAD_SOURCE_FAILED_MATVIEW", "La source de la vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"VIEW_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_VIEW", "Impossible de d\u00E9terminer le nombre de lignes de la vue '{0}'."},

        {"VIEW_ERRM_LOAD_EXACT_ROW_COUNT_FAILED_MATVIEW", "Impossible de d\u00E9terminer le nombre de lignes de la vue mat\u00E9rialis\u00E9e '{0}'."},

        {"VIEW_ERRM_LOAD_PERMISSIONS_FAILED_VIEW", "Les autorisations sur la vue '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"VIEW_ERRM_LOAD_PERMISSIONS_FAILED_MATVIEW", "Les autorisations sur la vue mat\u00E9rialis\u00E9e '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"VIEW_ERRM_SAVE_PERMISSIONS_FAILED_VIEW", "Les autorisations sur la vue '{0}' n'ont pas pu \u00EAtre \u00E9crites dans la base de donn\u00E9es."},

        {"VIEW_ERRM_SAVE_PERMISSIONS_FAILED_MATVIEW", "Les autorisations sur la vue mat\u00E9rialis\u00E9e '{0}' n'ont pas pu \u00EAtre \u00E9crites dans la base de donn\u00E9es."},

        {"VIEW_ERRM_LOAD_IMMEDIATE_ERRORS_FAILED", "Les messages d'erreur sur la vue mat\u00E9rialis\u00E9e '{0}' n'ont pas pu \u00EAtre lus dans la base de donn\u00E9es."},

        {"VIEW_ERRM_LOAD_MV_OPTIONS_FAILED", "Les options de la vue mat\u00E9rialis\u00E9e '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"VIEW_ERRM_CREATE_FAILED_VIEW", "La vue '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"VIEW_ERRM_CREATE_FAILED_MATVIEW", "La vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"VIEW_ERRM_MODIFY_FAILED_VIEW", "La vue '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"VIEW_ERRM_MODIFY_FAILED_MATVIEW", "La vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"VIEW_ERRM_DELETE_FAILED_VIEW", "La vue '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"VIEW_ERRM_DELETE_FAILED_MATVIEW", "La vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"VIEW_ERRM_WAS_DELETED_VIEW", "La vue '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"VIEW_ERRM_WAS_DELETED_MATVIEW", "La vue mat\u00E9rialis\u00E9e '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"VIEW_ERRM_SET_COMMENT_FAILED_VIEW", "Le commentaire sur la vue '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"VIEW_ERRM_SET_COMMENT_FAILED_MATVIEW", "Le commentaire sur la vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"VIEW_ERRM_SET_ENABLED_FAILED_VIEW", "Le param\u00E8tre d'activation de la vue '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"VIEW_ERRM_SET_ENABLED_FAILED_MATVIEW", "Le param\u00E8tre d'activation de la vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"VIEW_ERRM_SET_USED_IN_OPTIMIZATION_FAILED_MATVIEW", "Le param\u00E8tre d'utilisation pour l'optimisation de la vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},
        
        {"VIEW_ERRM_SET_REFRESH_TYPE_FAILED_MATVIEW", "Le param\u00E8tre de type d'actualisation de la vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},
        
        {"VIEW_ERRM_SET_ENCRYPTED_FAILED_MATVIEW", "Le param\u00E8tre de cryptage de la vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"VIEW_ERRM_SET_PERCENT_FREE_FAILED_MATVIEW", "Le param\u00E8tre de pourcentage d'espace libre de la vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"VIEW_ERRM_REFRESH_FAILED_MATVIEW", "La vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre actualis\u00E9e."},

        {"VIEW_ERRM_REFRESHES_FAILED_MATVIEW", "Les vues mat\u00E9rialis\u00E9es n'ont pas pu \u00EAtre actualis\u00E9es."},

        {"VIEW_ERRM_TRUNCATE_FAILED_MATVIEW", "La vue mat\u00E9rialis\u00E9e '{0}' n'a pas pu \u00EAtre tronqu\u00E9e."},

        {"VIEW_ERRM_VALIDATE_FAILED_MATVIEW", "Une erreur est survenue lors de la tentative de validation de la vue mat\u00E9rialis\u00E9e '{0}'."},

        {"VIEW_ERRM_INVALID_SYNTAX", "La syntaxe de l'instruction est incorrecte."},

        {"VIEW_ERRM_SEARCH_FAILED", "L'ensemble de vues et d'objets associ\u00E9s n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"VIEW_SRCGEN_VIEW_COLUMN_NAME", "nom_colonne_vue"},

        {"VIEW_SRCGEN_TYPE_HERE", "Saisissez ici l'instruction SELECT"},


        {"VIEWCOL_TYPE_VIEWCOL", "Colonne"},

        {"VIEWCOL_ERRM_LOAD_FAILED", "La colonne '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"VIEWCOL_ERRM_WAS_DELETED", "La colonne '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"VIEWCOL_ERRM_SET_COMMENT_FAILED", "Le commentaire sur la colonne '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},


        {"VIEWDEP_TYPE_VIEWDEP", "D\u00E9pendance de vue"},

        {"VIEWDEP_DEPENDENCY_TYPE_DIRECT", "Direct"},

        {"VIEWDEP_DEPENDENCY_TYPE_INDIRECT", "Indirect"},


        {"REFRESH_MODE_READ_UNCOMMITTED", "RU (Read Uncommitted) - niveau 0"},

        {"REFRESH_MODE_READ_COMMITTED", "RC (Read Committed) - niveau 1"},

        {"REFRESH_MODE_REPEATABLE_READ", "RR (Repeatable Read) - niveau 2"},

        {"REFRESH_MODE_SERIALIZABLE", "S\u00E9rialisable - niveau 3"},

        {"REFRESH_MODE_SNAPSHOT", "Clich\u00E9"},

        {"REFRESH_MODE_SHARE_MODE", "Mode partag\u00E9"},

        {"REFRESH_MODE_EXCLUSIVE_MODE", "Mode exclusif"},


        {"INDEX_TYPE_PKEY", "Index de cl\u00E9 primaire"},

        {"INDEX_TYPE_PKEY_CONSTRAINT", "Contrainte de cl\u00E9 primaire"},

        {"INDEX_TYPE_FKEY", "Index de cl\u00E9 \u00E9trang\u00E8re"},

        {"INDEX_TYPE_FKEY_CONSTRAINT", "Contrainte de cl\u00E9 \u00E9trang\u00E8re"},

        {"INDEX_TYPE_UNIQUE", "Index avec contrainte d'unicit\u00E9"},

        {"INDEX_TYPE_UNIQUE_CONSTRAINT", "Contrainte d'unicit\u00E9"},

        {"INDEX_TYPE_INDEX", "Index"},

        {"INDEX_MATCH_SIMPLE", "Simple"},

        {"INDEX_MATCH_FULL", "Total"},

        {"INDEX_FKEY_ACTION_RESTRICT", "Non autoris\u00E9"},

        {"INDEX_FKEY_ACTION_CASCASE", "Valeurs en cascade"},

        {"INDEX_FKEY_ACTION_SET_NULL", "D\u00E9finir les valeurs \u00E0 NULL"},

        {"INDEX_FKEY_ACTION_SET_DEFAULT", "Utiliser les valeurs par d\u00E9faut"},

        {"INDEX_FORMAT_COMPRESSED_BTREE", "Arbre-B compact\u00E9"},

        {"INDEX_FORMAT_HASH_BTREE", "Arbre-B de hachage"},

        {"INDEX_ERRM_LOAD_FAILED_PKEY", "La cl\u00E9 primaire '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"INDEX_ERRM_LOAD_FAILED_FKEY", "La cl\u00E9 \u00E9trang\u00E8re '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"INDEX_ERRM_LOAD_FAILED_UNIQUE", "La contrainte d'unicit\u00E9 '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"INDEX_ERRM_LOAD_FAILED_INDEX", "L'index '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"INDEX_ERRM_LOAD_COLUMN_SET_FAILED_PKEY", "L'ensemble de colonnes de la cl\u00E9 primaire '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"INDEX_ERRM_LOAD_COLUMN_SET_FAILED_FKEY", "L'ensemble de colonnes de la cl\u00E9 \u00E9trang\u00E8re '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"INDEX_ERRM_LOAD_COLUMN_SET_FAILED_UNIQUE", "L'ensemble de colonnes de la contrainte d'unicit\u00E9 '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"INDEX_ERRM_LOAD_COLUMN_SET_FAILED_INDEX", "L'ensemble de colonnes de l'index '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"INDEX_ERRM_CREATE_FAILED_PKEY", "La cl\u00E9 primaire '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"INDEX_ERRM_CREATE_FAILED_FKEY", "La cl\u00E9 \u00E9trang\u00E8re '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"INDEX_ERRM_CREATE_FAILED_UNIQUE", "La contrainte d'unicit\u00E9 '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"INDEX_ERRM_CREATE_FAILED_INDEX", "L'index '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"INDEX_ERRM_DELETE_FAILED_PKEY", "La cl\u00E9 primaire '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"INDEX_ERRM_DELETE_FAILED_FKEY", "La cl\u00E9 \u00E9trang\u00E8re '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"INDEX_ERRM_DELETE_FAILED_UNIQUE", "La contrainte d'unicit\u00E9 '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"INDEX_ERRM_DELETE_FAILED_INDEX", "L'index '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"INDEX_ERRM_WAS_DELETED_PKEY", "La cl\u00E9 primaire '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"INDEX_ERRM_WAS_DELETED_FKEY", "La cl\u00E9 \u00E9trang\u00E8re '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"INDEX_ERRM_WAS_DELETED_UNIQUE", "La contrainte d'unicit\u00E9 '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"INDEX_ERRM_WAS_DELETED_INDEX", "L'index '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"INDEX_ERRM_SET_COMMENT_FAILED_PKEY", "Le commentaire sur la cl\u00E9 primaire '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"INDEX_ERRM_SET_COMMENT_FAILED_FKEY", "Le commentaire sur la cl\u00E9 \u00E9trang\u00E8re '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"INDEX_ERRM_SET_COMMENT_FAILED_UNIQUE", "Le commentaire sur la contrainte d'unicit\u00E9 '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"INDEX_ERRM_SET_COMMENT_FAILED_INDEX", "Le commentaire sur l'index '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"INDEX_ERRM_SET_CLUSTERED_FAILED_PKEY", "Une erreur est survenue lors de la tentative de modification du param\u00E8tre de clusterisation de l'index de cl\u00E9 primaire '{0}'."},

        {"INDEX_ERRM_SET_CLUSTERED_FAILED_FKEY", "Une erreur est survenue lors de la tentative de modification du param\u00E8tre de clusterisation de l'index de cl\u00E9 \u00E9trang\u00E8re '{0}'."},

        {"INDEX_ERRM_SET_CLUSTERED_FAILED_UNIQUE", "Une erreur est survenue lors de la tentative de modification du param\u00E8tre de clusterisation de l'index de contrainte d'unicit\u00E9 '{0}'."},

        {"INDEX_ERRM_SET_CLUSTERED_FAILED_INDEX", "Une erreur est survenue lors de la tentative de modification du param\u00E8tre de clusterisation de l'index '{0}'."},

        {"INDEX_ERRM_RENAME_FAILED_PKEY", "Une erreur est survenue lors de la tentative de modification du nom de l'index de cl\u00E9 primaire '{0}'."},

        {"INDEX_ERRM_RENAME_FAILED_PKEY_CONSTRAINT", "Une erreur est survenue lors de la tentative de modification du nom de la contrainte de cl\u00E9 primaire '{0}'."},

        {"INDEX_ERRM_RENAME_FAILED_FKEY", "Une erreur est survenue lors de la tentative de modification du nom de l'index de cl\u00E9 \u00E9trang\u00E8re '{0}'."},

        {"INDEX_ERRM_RENAME_FAILED_FKEY_CONSTRAINT", "Une erreur est survenue lors de la tentative de modification du nom de la contrainte de cl\u00E9 \u00E9trang\u00E8re '{0}'."},

        {"INDEX_ERRM_RENAME_FAILED_UNIQUE", "Une erreur est survenue lors de la tentative de modification du nom de l'index de contrainte d'unicit\u00E9 '{0}'."},

        {"INDEX_ERRM_RENAME_FAILED_UNIQUE_CONSTRAINT", "Une erreur est survenue lors de la tentative de modification du nom de la contrainte d'unicit\u00E9 '{0}'."},

        {"INDEX_ERRM_RENAME_FAILED_INDEX", "Une erreur est survenue lors de la tentative de modification du nom de l'index '{0}'."},

        {"INDEX_ERRM_VALIDATE_FAILED_PKEY", "Une erreur est survenue lors de la tentative de modification du nom de l'index de cl\u00E9 primaire '{0}'."},

        {"INDEX_ERRM_VALIDATE_FAILED_FKEY", "Une erreur est survenue lors de la tentative de validation de l'index de cl\u00E9 \u00E9trang\u00E8re '{0}'."},

        {"INDEX_ERRM_VALIDATE_FAILED_UNIQUE", "Une erreur est survenue lors de la tentative de validation de l'index de contrainte d'unicit\u00E9 '{0}'."},

        {"INDEX_ERRM_VALIDATE_FAILED_INDEX", "Une erreur est survenue lors de la tentative de validation de l'index '{0}'."},

        {"INDEX_ERRM_REBUILD_FAILED_PKEY", "Une erreur est survenue lors de la tentative de recr\u00E9ation de l'index de cl\u00E9 primaire '{0}'."},

        {"INDEX_ERRM_REBUILD_FAILED_FKEY", "Une erreur est survenue lors de la tentative de recr\u00E9ation de l'index de cl\u00E9 \u00E9trang\u00E8re '{0}'."},

        {"INDEX_ERRM_REBUILD_FAILED_UNIQUE", "Une erreur est survenue lors de la tentative de recr\u00E9ation de l'index de contrainte d'unicit\u00E9 '{0}'."},

        {"INDEX_ERRM_REBUILD_FAILED_INDEX", "Une erreur est survenue lors de la tentative de recr\u00E9ation de l'index '{0}'."},

        {"INDEX_ERRM_SEARCH_FAILED", "L'ensemble d'index et d'objets associ\u00E9s n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},


        {"INDEXCOL_TYPE_INDEXCOL", "Colonne"},

        {"INDEXCOL_ORDER_ASCENDING", "Croissant"},

        {"INDEXCOL_ORDER_DESCENDING", "D\u00E9croissant"},


        {"TXTINDEX_TYPE_TXTINDEX", "Index textuel"},

        {"TXTINDEX_REFRESH_TYPE_MANUAL", "Manuelle"},

        {"TXTINDEX_REFRESH_TYPE_AUTO", "Automatique"},

        {"TXTINDEX_REFRESH_TYPE_IMMEDIATE", "Imm\u00E9diate"},

        {"TXTINDEX_REFRESH_INTERVAL_UNITS_HOURS", "heures"},

        {"TXTINDEX_REFRESH_INTERVAL_UNITS_MINUTES", "minutes"},

        {"TXTINDEX_REFRESH_INTERVAL_VALUE_HOURS", "{0} heures"},

        {"TXTINDEX_REFRESH_INTERVAL_VALUE_MINUTES", "{0} minutes"},

        {"TXTINDEX_ERRM_LOAD_FAILED", "L'index textuel '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"TXTINDEX_ERRM_LOAD_COLUMN_SET_FAILED", "L'ensemble de colonnes de l'index textuel '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"TXTINDEX_ERRM_CREATE_FAILED", "L'index textuel '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"TXTINDEX_ERRM_MODIFY_FAILED", "L'index textuel '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"TXTINDEX_ERRM_DELETE_FAILED", "L'index textuel '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"TXTINDEX_ERRM_WAS_DELETED", "L'index textuel '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"TXTINDEX_ERRM_SET_COMMENT_FAILED", "Le commentaire sur l'index textuel '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"TXTINDEX_ERRM_RENAME_FAILED", "Une erreur est survenue lors de la tentative de modification du nom de l'index textuel '{0}'."},

        {"TXTINDEX_ERRM_REFRESH_FAILED", "L'index textuel '{0}' n'a pas pu \u00EAtre actualis\u00E9."},

        {"TXTINDEX_ERRM_TRUNCATE_FAILED", "L'index textuel '{0}' n'a pas pu \u00EAtre tronqu\u00E9."},

        {"TXTINDEX_ERRM_SEARCH_FAILED", "L'ensemble d'index textuels et d'objets associ\u00E9s n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},


        {"TXTINDEXCOL_TYPE_TXTINDEXCOL", "Colonne"},


        {"TXTCONFIG_TYPE_TXTCONFIG", "Objet de configuration de texte"},

        {"TXTCONFIG_TERM_BREAKER_GENERIC", "G\u00E9n\u00E9rique"},

        {"TXTCONFIG_TERM_BREAKER_NGRAM", "N-gram"},

        {"TXTCONFIG_ERRM_LOAD_FAILED", "L'objet de configuration de texte '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"TXTCONFIG_ERRM_LOAD_MV_OPTIONS_FAILED", "Les options de l'objet de configuration de texte '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"TXTCONFIG_ERRM_CREATE_FAILED", "L'objet de configuration de texte '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"TXTCONFIG_ERRM_MODIFY_FAILED", "L'objet de configuration de texte '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"TXTCONFIG_ERRM_DELETE_FAILED", "L'objet de configuration de texte '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"TXTCONFIG_ERRM_WAS_DELETED", "L'objet de configuration de texte '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"TXTCONFIG_ERRM_SET_COMMENT_FAILED", "Le commentaire sur l'objet de configuration de texte '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},


        {"TRIGGER_TYPE_TRIGGER", "Trigger"},

        {"TRIGGER_EVENT_INSERT", "Insertion"},

        {"TRIGGER_EVENT_DELETE", "Suppression"},

        {"TRIGGER_EVENT_UPDATE", "Mise \u00E0 jour"},

        {"TRIGGER_EVENT_UPDATE_COLUMNS", "Mise \u00E0 jour des colonnes"},

        {"TRIGGER_TIMING_BEFORE", "Avant"},

        {"TRIGGER_TIMING_INSTEAD_OF", "A la place de"},

        {"TRIGGER_TIMING_AFTER", "Apr\u00E8s"},

        {"TRIGGER_TIMING_RESOLVE", "R\u00E9solution"},

        {"TRIGGER_LEVEL_ROW", "Ligne"},

        {"TRIGGER_LEVEL_STATEMENT", "Instruction"},

        {"TRIGGER_CONFLICT_TEMPLATE_USER_DEFINED", "D\u00E9fini par l'utilisateur"},

        {"TRIGGER_CONFLICT_TEMPLATE_MINIMUM_VALUE", "Valeur minimale"},

        {"TRIGGER_CONFLICT_TEMPLATE_MAXIMUM_VALUE", "Valeur maximale"},

        {"TRIGGER_CONFLICT_TEMPLATE_AVERAGE_VALUE", "Moyenne (colonnes num\u00E9riques uniquement)"},

        {"TRIGGER_CONFLICT_TEMPLATE_ADDITIVE", "Cumul (colonnes num\u00E9riques uniquement)"},

        {"TRIGGER_CONFLICT_TEMPLATE_OVERWRITE", "Remplacer"},

        {"TRIGGER_CONFLICT_TEMPLATE_DISCARD", "Eliminer"},

        {"TRIGGER_CONFLICT_TEMPLATE_EARLIEST_TIMESTAMP", "Estampille la plus ancienne"},

        {"TRIGGER_CONFLICT_TEMPLATE_LATEST_TIMESTAMP", "Estampille la plus r\u00E9cente"},

        {"TRIGGER_ERRM_LOAD_FAILED", "Le trigger '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"TRIGGER_ERRM_LOAD_DEFINITION_FAILED", "La d\u00E9finition du trigger '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"TRIGGER_ERRM_LOAD_SOURCE_FAILED", "La source du trigger '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"TRIGGER_ERRM_CREATE_FAILED", "Le trigger '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"TRIGGER_ERRM_MODIFY_FAILED", "Le trigger '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"TRIGGER_ERRM_DELETE_FAILED", "Le trigger '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"TRIGGER_ERRM_WAS_DELETED", "Le trigger '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"TRIGGER_ERRM_SET_COMMENT_FAILED", "Le commentaire sur le trigger '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"TRIGGER_ERRM_SEARCH_FAILED", "L'ensemble de triggers et d'objets associ\u00E9s n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"TRIGGER_SRCGEN_OLD_NAME", "ancien_nom"},

        {"TRIGGER_SRCGEN_NEW_NAME", "nouveau_nom"},

        {"TRIGGER_SRCGEN_REMOTE_NAME", "nom_distant"},

        {"TRIGGER_SRCGEN_COLUMN_NAME", "nom_colonne"},

        {"TRIGGER_SRCGEN_SEARCH_CONDITION", "condition_recherche"},

        {"TRIGGER_SRCGEN_TYPE_HERE", "Saisissez ici les instructions du trigger"},

        {"TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_AVERAGE", "Traite le cas o\u00F9 la valeur ancienne ou nouvelle, voire les deux, sont NULL"},

        {"TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_ADDITIVE", "Traite le cas o\u00F9 une, certaines ou la totalit\u00E9 des valeurs nouvelles, anciennes et distantes sont NULL"},

        {"TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_OVERWRITE", "Aucune action \u00E0 effectuer ici, puisque la nouvelle valeur contient d\u00E9j\u00E0 la valeur souhait\u00E9e"},

        {"TRIGGER_SRCGEN_CONFLICT_TEMPLATE_COMMENT_TIMESTAMP", "Requiert une colonne de type timestamp et suppose qu'elle n'accepte pas les valeurs NULL"},


        {"SYSTRIG_TYPE_SYSTRIG", "Trigger syst\u00E8me"},

        {"SYSTRIG_ERRM_LOAD_FAILED", "Le trigger syst\u00E8me '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"SYSTRIG_ERRM_LOAD_DEFINITION_FAILED", "La d\u00E9finition du trigger syst\u00E8me '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"SYSTRIG_ERRM_WAS_DELETED", "Le trigger syst\u00E8me '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"SYSTRIG_ERRM_SEARCH_FAILED", "L'ensemble de triggers syst\u00E8me et d'objets associ\u00E9s n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},


        {"PROC_TYPE_PROC", "Proc\u00E9dure"},

        {"PROC_TYPE_FUNC", "Fonction"},

        {"PROC_TYPE_REMPROC", "Proc\u00E9dure distante"},

        {"PROC_ERRM_LOAD_FAILED_PROC", "La proc\u00E9dure '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_FAILED_FUNC", "La fonction '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_FAILED_REMPROC", "La proc\u00E9dure distante '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_PARAMETER_SET_FAILED_PROC", "L'ensemble de param\u00E8tres de la proc\u00E9dure '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_PARAMETER_SET_FAILED_FUNC", "L'ensemble de param\u00E8tres de la fonction '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_PARAMETER_SET_FAILED_REMPROC", "L'ensemble de param\u00E8tres de la proc\u00E9dure distante '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_DEFINITION_FAILED_PROC", "La d\u00E9finition de la proc\u00E9dure '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_DEFINITION_FAILED_FUNC", "La d\u00E9finition de la fonction '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_DEFINITION_FAILED_REMPROC", "La d\u00E9finition de la proc\u00E9dure distante '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_SOURCE_FAILED_PROC", "La source de la proc\u00E9dure '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_SOURCE_FAILED_FUNC", "La source de la fonction '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_SOURCE_FAILED_REMPROC", "La source de la proc\u00E9dure distante '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_PERMISSIONS_FAILED_PROC", "Les autorisations sur la proc\u00E9dure '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_PERMISSIONS_FAILED_FUNC", "Les autorisations sur la fonction '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"PROC_ERRM_LOAD_PERMISSIONS_FAILED_REMPROC", "Les autorisations sur la proc\u00E9dure distante '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"PROC_ERRM_SAVE_PERMISSIONS_FAILED_PROC", "Les autorisations sur la proc\u00E9dure '{0}' n'ont pas pu \u00EAtre \u00E9crites dans la base de donn\u00E9es."},

        {"PROC_ERRM_SAVE_PERMISSIONS_FAILED_FUNC", "Les autorisations sur la fonction '{0}' n'ont pas pu \u00EAtre \u00E9crites dans la base de donn\u00E9es."},

        {"PROC_ERRM_SAVE_PERMISSIONS_FAILED_REMPROC", "Les autorisations sur la proc\u00E9dure distante '{0}' n'ont pas pu \u00EAtre \u00E9crites dans la base de donn\u00E9es."},

        {"PROC_ERRM_CREATE_FAILED_PROC", "La proc\u00E9dure '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"PROC_ERRM_CREATE_FAILED_FUNC", "La fonction '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"PROC_ERRM_CREATE_FAILED_REMPROC", "La proc\u00E9dure distante '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"PROC_ERRM_MODIFY_FAILED_PROC", "La proc\u00E9dure '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"PROC_ERRM_MODIFY_FAILED_FUNC", "La fonction '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"PROC_ERRM_MODIFY_FAILED_REMPROC", "La proc\u00E9dure distante '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"PROC_ERRM_DELETE_FAILED_PROC", "La proc\u00E9dure '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"PROC_ERRM_DELETE_FAILED_FUNC", "La fonction '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"PROC_ERRM_DELETE_FAILED_REMPROC", "La proc\u00E9dure distante '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"PROC_ERRM_WAS_DELETED_PROC", "La proc\u00E9dure '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"PROC_ERRM_WAS_DELETED_FUNC", "La fonction '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"PROC_ERRM_WAS_DELETED_REMPROC", "La proc\u00E9dure distante '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"PROC_ERRM_SET_COMMENT_FAILED_PROC", "Le commentaire sur la proc\u00E9dure '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"PROC_ERRM_SET_COMMENT_FAILED_FUNC", "Le commentaire sur la fonction '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"PROC_ERRM_SET_COMMENT_FAILED_REMPROC", "Le commentaire sur la proc\u00E9dure distante '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"PROC_ERRM_SEARCH_FAILED", "L'ensemble de proc\u00E9dures, de fonctions et d'objets associ\u00E9s n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"PROC_SRCGEN_PARAMETER_NAME", "nom_param\u00E8tre"},

        {"PROC_SRCGEN_PARAMETER_TYPE", "type_param\u00E8tre"},

        {"PROC_SRCGEN_DEFAULT_VALUE", "valeur_par_d\u00E9faut"},

        {"PROC_SRCGEN_COLUMN_NAME", "nom_colonne"},

        {"PROC_SRCGEN_COLUMN_TYPE", "type_colonne"},

        {"PROC_SRCGEN_RETURN_NAME", "nom_retour"},

        {"PROC_SRCGEN_EXTERNAL_C_CPP", "function-name@library-name.dll;UNIX:function-name@library-name.so"},

        {"PROC_SRCGEN_EXTERNAL_C_ESQL", "function-name@library-name.dll;UNIX:function-name@library-name.so"},

        {"PROC_SRCGEN_EXTERNAL_C_ODBC", "function-name@library-name.dll;UNIX:function-name@library-name.so"},

        {"PROC_SRCGEN_EXTERNAL_CLR", "library-name.dll::[namespace.]class-name.method-name( argument-type, argument-type, ... )"},

        {"PROC_SRCGEN_EXTERNAL_JAVA", "[package-name.]class-name.method-name( method-signature )return-signature"},

        {"PROC_SRCGEN_EXTERNAL_PERL", "<file=file-name> [$sa_perl_return = ]subroutine-name( $sa_perl_arg0, $sa_perl_arg1, ... )"},

        {"PROC_SRCGEN_EXTERNAL_PHP", "<file=file-name> subroutine-name( $argv[1], $argv[2], ... )"},

        {"PROC_SRCGEN_TYPE_HERE_PROC", "Saisissez ici les instructions de la proc\u00E9dure"},

        {"PROC_SRCGEN_TYPE_HERE_FUNC", "Saisissez ici les instructions de la fonction"},


        {"PROCPARM_TYPE_PROCPARM", "Param\u00E8tre"},

        {"PROCPARM_PARM_TYPE_VARIABLE", "Variable"},

        {"PROCPARM_PARM_TYPE_RESULT", "R\u00E9sultat"},

        {"PROCPARM_PARM_TYPE_SQLSTATE", "SQLSTATE"},

        {"PROCPARM_PARM_TYPE_SQLCODE", "SQLCODE"},

        {"PROCPARM_PARM_TYPE_RETURN", "Retour"},

        {"PROCPARM_PARM_MODE_IN", "Entr\u00E9e"},

        {"PROCPARM_PARM_MODE_OUT", "Sortie"},

        {"PROCPARM_PARM_MODE_IN_OUT", "Entr\u00E9e/Sortie"},


        {"EVENT_TYPE_EVENT", "Ev\u00E9nement"},

        {"EVENT_LOCATION_ALL", "Tous"},

        {"EVENT_LOCATION_CONSOLIDATED", "Consolid\u00E9e"},

        {"EVENT_LOCATION_REMOTE", "Distante"},

        {"EVENT_SYSEVENT_BACKUP_END", "Fin de la sauvegarde"},

        {"EVENT_SYSEVENT_CONNECT", "Connexion de l'utilisateur"},

        {"EVENT_SYSEVENT_CONNECT_FAILED", "Echec de la connexion"},

        {"EVENT_SYSEVENT_DBDISK_SPACE", "V\u00E9rification de l'espace disque de la base de donn\u00E9es"},

        {"EVENT_SYSEVENT_DATABASE_START", "D\u00E9marrage de la base de donn\u00E9es"},

        {"EVENT_SYSEVENT_DISCONNECT", "D\u00E9connexion de l'utilisateur"},

        {"EVENT_SYSEVENT_GLOBAL_AUTOINCREMENT", "Auto-incr\u00E9mentation globale proche de la fin de l'intervalle"},

        {"EVENT_SYSEVENT_GROW_DB", "Extension du fichier de base de donn\u00E9es"},

        {"EVENT_SYSEVENT_GROW_LOG", "Extension du journal de transactions"},

        {"EVENT_SYSEVENT_GROW_TEMP", "Extension du fichier temporaire"},

        {"EVENT_SYSEVENT_LOG_DISK_SPACE", "V\u00E9rification de l'espace disque du journal de transactions"},

        {"EVENT_SYSEVENT_RAISERROR", "Ex\u00E9cution de l'instruction RAISERROR"},

        {"EVENT_SYSEVENT_SERVER_IDLE", "Inactivit\u00E9 du serveur"},

        {"EVENT_SYSEVENT_TEMP_DISK_SPACE", "V\u00E9rification de l'espace disque du fichier temporaire"},

        {"EVENT_SYSEVENT_MIRROR_SERVER_DISCONNECT", "Perte de la connexion au serveur arbitre ou miroir"},

        {"EVENT_SYSEVENT_MIRROR_FAILOVER", "D\u00E9marrage de la base de donn\u00E9es miroir"},

        {"EVENT_SYSEVENT_DEADLOCK", "Il s'est produit un interblocage"},

        {"EVENT_ERRM_LOAD_FAILED", "L'\u00E9v\u00E9nement '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"EVENT_ERRM_LOAD_SCHEDULE_SET_FAILED", "L'ensemble de planifications de l'\u00E9v\u00E9nement '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"EVENT_ERRM_LOAD_HANDLER_ACTION_FAILED", "L'action de la routine de gestion d'\u00E9v\u00E9nement '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"EVENT_ERRM_LOAD_HANDLER_SOURCE_FAILED", "La source de la routine de gestion d'\u00E9v\u00E9nement '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"EVENT_ERRM_CREATE_FAILED", "L'\u00E9v\u00E9nement '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"EVENT_ERRM_MODIFY_FAILED", "L'\u00E9v\u00E9nement '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"EVENT_ERRM_DELETE_FAILED", "L'\u00E9v\u00E9nement '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"EVENT_ERRM_WAS_DELETED", "L'\u00E9v\u00E9nement '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"EVENT_ERRM_SET_COMMENT_FAILED", "Le commentaire sur l'\u00E9v\u00E9nement '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"EVENT_ERRM_TRIGGER_FAILED", "Une erreur est survenue lors de la tentative de d\u00E9clenchement de l'\u00E9v\u00E9nement '{0}'."},

        {"EVENT_ERRM_SEARCH_FAILED", "L'ensemble d'\u00E9v\u00E9nements et d'objets associ\u00E9s n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"EVENT_SRCGEN_TYPE_HERE", "Saisissez ici les instructions des \u00E9v\u00E9nements"},


        {"SCHEDULE_TYPE_SCHEDULE", "Planification"},

        {"SCHEDULE_INTERVAL_UNITS_HOURS", "heures"},

        {"SCHEDULE_INTERVAL_UNITS_MINUTES", "minutes"},

        {"SCHEDULE_INTERVAL_UNITS_SECONDS", "secondes"},

        {"SCHEDULE_RECURRENCE_INTERVAL_ONLY", "Tous les {0} {1}"},

        {"SCHEDULE_RECURRENCE_DAYS_OF_WEEK_ONLY", "{0} de chaque semaine"},

        {"SCHEDULE_RECURRENCE_DAYS_OF_MONTH_ONLY", "Jour {0} de chaque mois"},

        {"SCHEDULE_RECURRENCE_LAST_DAY_OF_MONTH_ONLY", "Dernier jour de chaque mois"},

        {"SCHEDULE_RECURRENCE_INTERVAL_AND_DAYS_OF_WEEK", "Toutes les {0} {1} le {2} de chaque semaine"},

        {"SCHEDULE_RECURRENCE_INTERVAL_AND_DAYS_OF_MONTH", "Toutes les {0} {1} le {2} de chaque mois"},

        {"SCHEDULE_RECURRENCE_INTERVAL_AND_LAST_DAY_OF_MONTH", "Toutes les {0} {1} le dernier jour de chaque mois"},

        {"SCHEDULE_RECURRENCE_LAST_DAY", "dernier"},

        {"SCHEDULE_ERRM_LOAD_FAILED", "La planification '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"SCHEDULE_ERRM_CREATE_FAILED", "La planification '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"SCHEDULE_ERRM_MODIFY_FAILED", "La planification '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"SCHEDULE_ERRM_DELETE_FAILED", "La planification '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"SCHEDULE_ERRM_WAS_DELETED", "La planification '{0}' ne figure plus dans la base de donn\u00E9es."},


        {"DOMAIN_TYPE_DOMAIN", "Domaine"},

        {"DOMAIN_NULLS_YES", "Oui"},

        {"DOMAIN_NULLS_NO", "Non"},

        {"DOMAIN_NULLS_DATABASE_DEFAULT", "Valeur par d\u00E9faut de la base"},

        {"DOMAIN_ERRM_LOAD_FAILED", "Le domaine '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DOMAIN_ERRM_CREATE_FAILED", "Le domaine '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"DOMAIN_ERRM_DELETE_FAILED", "Le domaine '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"DOMAIN_ERRM_WAS_DELETED", "Le domaine '{0}' ne figure plus dans la base de donn\u00E9es."},


        {"EXTENV_TYPE_EXTENV", "Environnement externe"},

        {"EXTENV_ENV_TYPE_JAVA", "Java"},

        {"EXTENV_ENV_TYPE_C_ESQL32", "C ESQL32"},

        {"EXTENV_ENV_TYPE_C_ESQL64", "C ESQL64"},

        {"EXTENV_ENV_TYPE_C_ODBC32", "C CODBC32"},

        {"EXTENV_ENV_TYPE_C_ODBC64", "C ODBC64"},

        {"EXTENV_ENV_TYPE_CLR", "CLR (.NET)"},

        {"EXTENV_ENV_TYPE_PERL", "Perl"},

        {"EXTENV_ENV_TYPE_PHP", "PHP"},

        {"EXTENV_SCOPE_CONNECTION", "Connexion"},

        {"EXTENV_SCOPE_DATABASE", "Base de donn\u00E9es"},

        {"EXTENV_ERRM_LOAD_FAILED", "L'environnement externe '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"EXTENV_ERRM_MODIFY_FAILED", "L'environnement externe '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"EXTENV_ERRM_WAS_DELETED", "L'environnement externe '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"EXTENV_ERRM_SET_COMMENT_FAILED", "Le commentaire sur l'environnement externe '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"EXTENV_ERRM_TEST_CONFIGURATION_FAILED", "L'environnement externe '{0}' n'a pas pu \u00EAtre d\u00E9marr\u00E9."},


        {"EXTENVOBJ_TYPE_EXTENVOBJ", "Objet d'environnement externe"},

        {"EXTENVOBJ_TYPE_PERL", "Script Perl"},

        {"EXTENVOBJ_TYPE_PHP", "Script PHP"},

        {"EXTENVOBJ_ERRM_LOAD_FAILED", "L'objet d'environnement externe '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"EXTENVOBJ_ERRM_LOAD_CONTENTS_FAILED", "Le contenu de l'objet d'environnement externe '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"EXTENVOBJ_ERRM_ADD_FAILED", "L'objet d'environnement externe '{0}' n'a pas pu \u00EAtre ajout\u00E9 dans la base de donn\u00E9es."},

        {"EXTENVOBJ_ERRM_UPDATE_FAILED", "L'objet d'environnement externe '{0}' n'a pas pu \u00EAtre mis \u00E0 jour dans la base de donn\u00E9es."},

        {"EXTENVOBJ_ERRM_REMOVE_FAILED", "L'objet d'environnement externe '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"EXTENVOBJ_ERRM_WAS_REMOVED", "L'objet d'environnement externe '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"EXTENVOBJ_ERRM_SET_COMMENT_FAILED", "Le commentaire sur l'objet d'environnement externe '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},


        {"JAVAPACKAGE_TYPE_JAVAPACKAGE", "Package Java"},


        {"JAVACLASS_TYPE_JAVACLASS", "Classe Java"},

        {"JAVACLASS_ERRM_LOAD_FAILED", "La classe Java '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"JAVACLASS_ERRM_LOAD_DESCRIPTION_FAILED", "La description de la classe Java '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"JAVACLASS_ERRM_ADD_FAILED", "La classe Java '{0}' n'a pas pu \u00EAtre ajout\u00E9e dans la base de donn\u00E9es."},

        {"JAVACLASS_ERRM_UPDATE_FAILED", "La classe Java '{0}' n'a pas pu \u00EAtre mise \u00E0 jour dans la base de donn\u00E9es."},

        {"JAVACLASS_ERRM_REMOVE_FAILED", "La classe Java '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"JAVACLASS_ERRM_WAS_REMOVED", "La classe Java '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"JAVACLASS_ERRM_SET_COMMENT_FAILED", "Le commentaire sur la classe Java '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"JAVACLASS_ERRM_FILE_NOT_FOUND", "Le fichier '{0}' n'existe pas. Vous devez d\u00E9signer un fichier existant."},

        {"JAVACLASS_ERRM_CANT_READ_FILE", "Le fichier '{0}' n'a pas pu \u00EAtre lu."},

        {"JAVACLASS_ERRM_INVALID_CLASS_FILE", "Le fichier '{0}' n'est pas un fichier de classe Java correct."},


        {"JARFILE_TYPE_JARFILE", "Fichier JAR"},

        {"JARFILE_ERRM_LOAD_JAVACLASS_SET_FAILED", "L'ensemble de classes Java du fichier JAR '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"JARFILE_ERRM_LOAD_FAILED", "Le fichier JAR '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"JARFILE_ERRM_ADD_FAILED", "Le fichier JAR '{0}' n'a pas pu \u00EAtre ajout\u00E9 dans la base de donn\u00E9es."},

        {"JARFILE_ERRM_UPDATE_FAILED", "Le fichier JAR '{0}' n'a pas pu \u00EAtre mis \u00E0 jour dans la base de donn\u00E9es."},

        {"JARFILE_ERRM_REMOVE_FAILED", "Le fichier JAR '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"JARFILE_ERRM_WAS_REMOVED", "Le fichier JAR '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"JARFILE_ERRM_SET_COMMENT_FAILED", "Le commentaire sur le fichier JAR '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},


        {"USER_TYPE_USER", "Utilisateur"},

        {"USER_TYPE_GROUP", "Groupe"},

        {"USER_TYPE_PUBLISHER", "Editeur"},

        {"USER_TYPE_REMOTE", "Utilisateur distant"},

        {"USER_TYPE_CONSOLIDATED", "Utilisateur consolid\u00E9"},

        {"USER_SEND_FREQ_PERIODICALLY", "Toutes les {0} heures"},

        {"USER_SEND_FREQ_DAILY", "Quotidiennement \u00E0 {0}"},

        {"USER_LOCKED_AND_REASON_LOCKED", "{0} ({1})"},

        {"USER_ERRM_LOAD_FAILED_USER", "L'utilisateur '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_FAILED_GROUP", "Le groupe '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_FAILED_PUBLISHER", "L'\u00E9diteur '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_FAILED_REMOTE", "L'utilisateur distant '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_FAILED_CONSOLIDATED", "L'utilisateur consolid\u00E9 '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_PASSWORD_FAILED_USER", "Le mot de passe de l'utilisateur '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_PASSWORD_FAILED_GROUP", "Le mot de passe du groupe '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_PASSWORD_FAILED_PUBLISHER", "Le mot de passe de l'\u00E9diteur '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_PASSWORD_FAILED_REMOTE", "Le mot de passe de l'utilisateur distant '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_PASSWORD_FAILED_CONSOLIDATED", "Le mot de passe de l'utilisateur consolid\u00E9 '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_OPTIONS_FAILED_USER", "Les options de base de donn\u00E9es de l'utilisateur '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_OPTIONS_FAILED_GROUP", "Les options de base de donn\u00E9es du groupe '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_OPTIONS_FAILED_PUBLISHER", "Les options de base de donn\u00E9es de l'\u00E9diteur '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_OPTIONS_FAILED_REMOTE", "Les options de base de donn\u00E9es de l'utilisateur distant '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_OPTIONS_FAILED_CONSOLIDATED", "Les options de base de donn\u00E9es de l'utilisateur consolid\u00E9 '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_SET_OPTION_FAILED_USER", "L'option de base de donn\u00E9es '{0}' de l'utilisateur '{1}' n'a pas pu \u00EAtre \u00E9crite dans la base de donn\u00E9es."},

        {"USER_ERRM_SET_OPTION_FAILED_GROUP", "L'option de base de donn\u00E9es '{0}' du groupe '{1}' n'a pas pu \u00EAtre \u00E9crite dans la base de donn\u00E9es."},

        {"USER_ERRM_SET_OPTION_FAILED_PUBLISHER", "L'option de base de donn\u00E9es '{0}' de l'\u00E9diteur '{1}' n'a pas pu \u00EAtre \u00E9crite dans la base de donn\u00E9es."},

        {"USER_ERRM_SET_OPTION_FAILED_REMOTE", "L'option de base de donn\u00E9es '{0}' de l'utilisateur distant '{1}' n'a pas pu \u00EAtre \u00E9crite dans la base de donn\u00E9es."},

        {"USER_ERRM_SET_OPTION_FAILED_CONSOLIDATED", "L'option de base de donn\u00E9es '{0}' de l'utilisateur consolid\u00E9 '{1}' n'a pas pu \u00EAtre \u00E9crite dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_STATISTICS_FAILED_REMOTE", "Les statistiques SQL Remote de l'utilisateur distant '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_STATISTICS_FAILED_CONSOLIDATED", "Les statistiques SQL Remote de l'utilisateur consolid\u00E9 '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_USER", "Les autorisations sur les tables de l'utilisateur '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_GROUP", "Les autorisations sur les tables du groupe '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_PUBLISHER", "Les autorisations sur les tables de l'\u00E9diteur '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_REMOTE", "Les autorisations sur les tables de l'utilisateur distant '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_CONSOLIDATED", "Les autorisations sur les tables de l'utilisateur consolid\u00E9 '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_USER", "Les autorisations sur les vues de l'utilisateur '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_GROUP", "Les autorisations sur les vues du groupe '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_PUBLISHER", "Les autorisations sur les vues de l'\u00E9diteur '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_REMOTE", "Les autorisations sur les vues de l'utilisateur distant '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_CONSOLIDATED", "Les autorisations sur les vues de l'utilisateur consolid\u00E9 '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_USER", "Les autorisations sur les proc\u00E9dures et les fonctions de l'utilisateur '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_GROUP", "Les autorisations sur les proc\u00E9dures et les fonctions du groupe '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_PUBLISHER", "Les autorisations sur les proc\u00E9dures et les fonctions de l'\u00E9diteur '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_REMOTE", "Les autorisations sur les proc\u00E9dures et les fonctions de l'utilisateur distant '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_CONSOLIDATED", "Les autorisations sur les proc\u00E9dures et les fonctions de l'utilisateur consolid\u00E9 '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_USER", "Les autorisations sur les dbspaces de l'utilisateur '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_GROUP", "Les autorisations sur les dbspaces du groupe '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_PUBLISHER", "Les autorisations sur les dbspaces de l'\u00E9diteur '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_REMOTE", "Les autorisations sur les dbspaces de l'utilisateur distant '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_CONSOLIDATED", "Les autorisations sur les dbspaces de l'utilisateur consolid\u00E9 '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"USER_ERRM_CREATE_FAILED_USER", "L'utilisateur '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"USER_ERRM_CREATE_FAILED_GROUP", "Le groupe '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"USER_ERRM_CREATE_FAILED_PUBLISHER", "L'\u00E9diteur '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"USER_ERRM_CREATE_FAILED_REMOTE", "L'utilisateur distant '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"USER_ERRM_CREATE_FAILED_CONSOLIDATED", "L'utilisateur consolid\u00E9 '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"USER_ERRM_MODIFY_FAILED_USER", "L'utilisateur '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"USER_ERRM_MODIFY_FAILED_GROUP", "Le groupe '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"USER_ERRM_MODIFY_FAILED_PUBLISHER", "L'\u00E9diteur '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"USER_ERRM_MODIFY_FAILED_REMOTE", "L'utilisateur distant '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"USER_ERRM_MODIFY_FAILED_CONSOLIDATED", "L'utilisateur consolid\u00E9 '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"USER_ERRM_DELETE_FAILED_USER", "L'utilisateur '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"USER_ERRM_DELETE_FAILED_GROUP", "Le groupe '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"USER_ERRM_DELETE_FAILED_PUBLISHER", "L'\u00E9diteur '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"USER_ERRM_DELETE_FAILED_REMOTE", "L'utilisateur distant '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"USER_ERRM_DELETE_FAILED_CONSOLIDATED", "L'utilisateur consolid\u00E9 '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"USER_ERRM_WAS_DELETED_USER", "L'utilisateur '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"USER_ERRM_WAS_DELETED_GROUP", "Le groupe '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"USER_ERRM_WAS_DELETED_PUBLISHER", "L'\u00E9diteur '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"USER_ERRM_WAS_DELETED_REMOTE", "L'utilisateur distant '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"USER_ERRM_WAS_DELETED_CONSOLIDATED", "L'utilisateur consolid\u00E9 '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"USER_ERRM_SET_COMMENT_FAILED_USER", "Le commentaire sur l'utilisateur '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"USER_ERRM_SET_COMMENT_FAILED_GROUP", "Le commentaire sur le groupe '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"USER_ERRM_SET_COMMENT_FAILED_PUBLISHER", "Le commentaire sur l'\u00E9diteur '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"USER_ERRM_SET_COMMENT_FAILED_REMOTE", "Le commentaire sur l'utilisateur distant '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"USER_ERRM_SET_COMMENT_FAILED_CONSOLIDATED", "Le commentaire sur l'utilisateur consolid\u00E9 '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"USER_ERRM_VERIFY_PASSWORD_BYTE_LENGTH_FAILED", "Une erreur est survenue lors de la tentative de calcul de la longueur en octets du mot de passe"},


        {"MEMBERSHIP_TYPE_MEMBERSHIP", "Appartenance \u00E0 un groupe"},

        {"MEMBERSHIP_ERRM_LOAD_FAILED", "L'appartenance \u00E0 un groupe '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"MEMBERSHIP_ERRM_CREATE_FAILED", "Une erreur est survenue lors de la tentative d'ajout de l'utilisateur '{0}' dans le groupe '{1}'."},

        {"MEMBERSHIP_ERRM_DELETE_FAILED", "Une erreur est survenue lors de la tentative de retrait de l'utilisateur '{0}' du groupe '{1}'."},

        {"MEMBERSHIP_ERRM_WAS_DELETED", "L'appartenance \u00E0 un groupe '{0}' ne figure plus dans la base de donn\u00E9es."},


        {"SRSTAT_TYPE_SRSTAT", "Statistiques SQL Remote"},

        {"SRSTAT_NAME_NEXT_SEND", "Prochain envoi"},

        {"SRSTAT_NAME_TIME_SENT", "Dernier envoi"},

        {"SRSTAT_NAME_LOG_SENT", "Offset de journal pour envoi"},

        {"SRSTAT_NAME_CONFIRM_SENT", "Offset de journal pour confirmation"},

        {"SRSTAT_NAME_SEND_COUNT", "Envoi du d\u00E9compte"},

        {"SRSTAT_NAME_RESEND_COUNT", "Renvoi du d\u00E9compte"},

        {"SRSTAT_NAME_TIME_RECEIVED", "Derni\u00E8re r\u00E9ception"},

        {"SRSTAT_NAME_LOG_RECEIVED", "Offset de journal pour r\u00E9ception"},

        {"SRSTAT_NAME_CONFIRM_RECEIVED", "Offset pour confirmation de r\u00E9ception"},

        {"SRSTAT_NAME_RECEIVE_COUNT", "R\u00E9ception du d\u00E9compte"},

        {"SRSTAT_NAME_RERECEIVE_COUNT", "Nouvelle r\u00E9ception du d\u00E9compte"},


        {"LOGINPOL_TYPE_LOGINPOL", "Strat\u00E9gie de login"},

        {"LOGINPOL_OPTION_PASSWORD_LIFE_TIME", "Dur\u00E9e de vie du mot de passe"},

        {"LOGINPOL_OPTION_PASSWORD_GRACE_TIME", "P\u00E9riode de gr\u00E2ce du mot de passe"},

        {"LOGINPOL_OPTION_PASSWORD_EXPIRY_ON_NEXT_LOGIN", "Expiration du mot de passe \u00E0 la connexion suivante"},

        {"LOGINPOL_OPTION_LOCKED", "Verrouill\u00E9"},

        {"LOGINPOL_OPTION_MAX_CONNECTIONS", "Connexions maximales"},

        {"LOGINPOL_OPTION_MAX_FAILED_LOGIN_ATTEMPTS", "Nombre maximal de tentatives de connexion"},

        {"LOGINPOL_OPTION_MAX_DAYS_SINCE_LOGIN", "Nombre maximal de jours depuis la connexion"},

        {"LOGINPOL_OPTION_MAX_NON_DBA_CONNECTIONS", "Nombre maximal de connexions non DBA"},

        {"LOGINPOL_VALUE_UNLIMITED", "Illimit\u00E9"},

        {"LOGINPOL_ERRM_LOAD_FAILED", "La strat\u00E9gie de login '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"LOGINPOL_ERRM_CREATE_FAILED", "La strat\u00E9gie de login '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"LOGINPOL_ERRM_MODIFY_FAILED", "La strat\u00E9gie de login '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"LOGINPOL_ERRM_DELETE_FAILED", "La strat\u00E9gie de login '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"LOGINPOL_ERRM_WAS_DELETED", "La strat\u00E9gie de login '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"LOGINPOL_ERRM_SET_COMMENT_FAILED", "Le commentaire sur la strat\u00E9gie de login '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},


        {"LOGINMAP_TYPE_INTEGRATED", "Login int\u00E9gr\u00E9"},

        {"LOGINMAP_TYPE_KERBEROS", "Login Kerberos"},

        {"LOGINMAP_MODE_STANDARD", "Standard"},

        {"LOGINMAP_MODE_INTEGRATED", "Int\u00E9gr\u00E9"},

        {"LOGINMAP_MODE_KERBEROS", "Kerberos"},

        {"LOGINMAP_ERRM_LOAD_FAILED_INTEGRATED", "Le login int\u00E9gr\u00E9 '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"LOGINMAP_ERRM_LOAD_FAILED_KERBEROS", "Le login Kerberos '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"LOGINMAP_ERRM_CREATE_FAILED_INTEGRATED", "Le login int\u00E9gr\u00E9 '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"LOGINMAP_ERRM_CREATE_FAILED_KERBEROS", "Le login Kerberos '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"LOGINMAP_ERRM_DELETE_FAILED_INTEGRATED", "Le login int\u00E9gr\u00E9 '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"LOGINMAP_ERRM_DELETE_FAILED_KERBEROS", "Le login Kerberos '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"LOGINMAP_ERRM_WAS_DELETED_INTEGRATED", "Le login int\u00E9gr\u00E9 '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"LOGINMAP_ERRM_WAS_DELETED_KERBEROS", "Le login Kerberos '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"LOGINMAP_ERRM_SET_COMMENT_FAILED_INTEGRATED", "Le commentaire sur le login int\u00E9gr\u00E9 '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"LOGINMAP_ERRM_SET_COMMENT_FAILED_KERBEROS", "Le commentaire sur le login Kerberos '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},


        {"SRMSGTYPE_TYPE_SRMSGTYPE", "Type de message SQL Remote"},

        {"SRMSGTYPE_ERRM_LOAD_FAILED", "Le type de message SQL Remote '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"SRMSGTYPE_ERRM_CREATE_FAILED", "Le type de message SQL Remote '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"SRMSGTYPE_ERRM_MODIFY_FAILED", "Le type de message SQL Remote '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"SRMSGTYPE_ERRM_DELETE_FAILED", "Le type de message SQL Remote '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"SRMSGTYPE_ERRM_WAS_DELETED", "Le type de message SQL Remote '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"SRMSGTYPE_ERRM_SET_COMMENT_FAILED", "Le commentaire sur le type de message SQL Remote '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},


        {"MLUSER_TYPE_MLUSER", "Utilisateur MobiLink"},

        {"MLUSER_ERRM_LOAD_FAILED", "L'utilisateur MobiLink '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"MLUSER_ERRM_CREATE_FAILED", "L'utilisateur MobiLink '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"MLUSER_ERRM_MODIFY_FAILED", "L'utilisateur MobiLink '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"MLUSER_ERRM_DELETE_FAILED", "L'utilisateur MobiLink '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"MLUSER_ERRM_WAS_DELETED", "L'utilisateur MobiLink '{0}' ne figure plus dans la base de donn\u00E9es."},


        {"PUB_TYPE_PUB", "Publication"},

        {"PUB_SYNC_TYPE_LOGSCAN", "Balayage du journal"},

        {"PUB_SYNC_TYPE_SCRIPTED_UPLOAD", "T\u00E9l\u00E9chargement par script"},

        {"PUB_SYNC_TYPE_DOWNLOAD_ONLY", "Transfert uniquement"},

        {"PUB_ERRM_LOAD_FAILED", "La publication '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"PUB_ERRM_LOAD_ARTICLE_SET_FAILED", "L'ensemble d'articles de la publication '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"PUB_ERRM_CREATE_FAILED", "La publication '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"PUB_ERRM_MODIFY_FAILED", "La publication '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"PUB_ERRM_DELETE_FAILED", "La publication '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"PUB_ERRM_WAS_DELETED", "La publication '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"PUB_ERRM_SET_COMMENT_FAILED", "Le commentaire sur la publication '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},

        {"PUB_ERRM_SET_SYNC_SETTINGS_FAILED", "Les param\u00E8tres de synchronisation de la publication '{0}' n'ont pas pu \u00EAtre \u00E9crits dans la base de donn\u00E9es."},


        {"ARTICLE_TYPE_ARTICLE", "Article"},

        {"ARTICLE_ERRM_LOAD_FAILED", "L'article '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"ARTICLE_ERRM_LOAD_COLUMN_SET_FAILED", "L'ensemble de colonnes de l'article '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"ARTICLE_ERRM_CREATE_FAILED", "L'article '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"ARTICLE_ERRM_MODIFY_FAILED", "L'article '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"ARTICLE_ERRM_DELETE_FAILED", "L'article '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"ARTICLE_ERRM_WAS_DELETED", "L'article '{0}' ne figure plus dans la base de donn\u00E9es."},


        {"SRSUB_TYPE_SRSUB", "Souscription SQL Remote"},

        {"SRSUB_STATUS_STARTED", "D\u00E9marr\u00E9e"},

        {"SRSUB_STATUS_STOPPED", "Arr\u00EAt\u00E9e"},

        {"SRSUB_ERRM_LOAD_FAILED", "La souscription SQL Remote '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"SRSUB_ERRM_CREATE_FAILED", "La souscription SQL Remote '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"SRSUB_ERRM_DELETE_FAILED", "La souscription SQL Remote '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"SRSUB_ERRM_WAS_DELETED", "La souscription SQL Remote '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"SRSUB_ERRM_START_FAILED", "La souscription SQL Remote '{0}' n'a pas pu \u00EAtre d\u00E9marr\u00E9e."},

        {"SRSUB_ERRM_STOP_FAILED", "La souscription SQL Remote '{0}' n'a pas pu \u00EAtre arr\u00EAt\u00E9e."},

        {"SRSUB_ERRM_SYNC_FAILED", "La souscription SQL Remote '{0}' n'a pas pu \u00EAtre synchronis\u00E9e."},


        {"MLSUB_TYPE_MLSUB", "Souscription de synchronisation"},

        {"MLSUB_ERRM_LOAD_FAILED", "La souscription de synchronisation '{0}' n'a pas pu \u00EAtre lue dans la base de donn\u00E9es."},

        {"MLSUB_ERRM_CREATE_FAILED", "La souscription de synchronisation '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9e dans la base de donn\u00E9es."},

        {"MLSUB_ERRM_MODIFY_FAILED", "La souscription de synchronisation '{0}' n'a pas pu \u00EAtre modifi\u00E9e dans la base de donn\u00E9es."},

        {"MLSUB_ERRM_DELETE_FAILED", "La souscription de synchronisation '{0}' n'a pas pu \u00EAtre supprim\u00E9e de la base de donn\u00E9es."},

        {"MLSUB_ERRM_WAS_DELETED", "La souscription de synchronisation '{0}' ne figure plus dans la base de donn\u00E9es."},


        {"SYNCPROF_TYPE_SYNCPROF", "Profil de synchronisation"},

        {"SYNCPROF_ERRM_LOAD_FAILED", "Le profil de synchronisation '{0} n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"SYNCPROF_ERRM_CREATE_FAILED", "Le profil de synchronisation '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"SYNCPROF_ERRM_MODIFY_FAILED", "Le profil de synchronisation '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"SYNCPROF_ERRM_DELETE_FAILED", "Le profil de synchronisation '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"SYNCPROF_ERRM_WAS_DELETED", "Le fichier de synchronisation '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"SYNCPROF_ERRM_SET_COMMENT_FAILED", "Le commentaire sur le profil de synchronisation '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},


        {"ML_CONN_TYPE_TCPIP", "TCP/IP"},

        {"ML_CONN_TYPE_TLS", "TLS"},

        {"ML_CONN_TYPE_HTTP", "HTTP"},

        {"ML_CONN_TYPE_HTTPS", "HTTPS"},

        {"ML_CONN_TYPE_HTTPS_FIPS", "HTTPS_FIPS"},

        {"ML_CONN_TYPE_ACTIVESYNC", "ACTIVESYNC"},

        {"ML_LOGRENAMESIZE_UNITS_BYTES", "octets"},

        {"ML_LOGRENAMESIZE_UNITS_KILOBYTES", "kilo-octets"},

        {"ML_LOGRENAMESIZE_UNITS_MEGABYTES", "m\u00E9ga-octets"},

        {"ML_LOGRENAMESIZE_UNITS_GIGABYTES", "giga-octets"},


        {"DBSPACE_TYPE_DBSPACE", "Dbspace"},

        {"DBSPACE_PREALLOC_UNITS_PAGES", "pages"},

        {"DBSPACE_PREALLOC_UNITS_BYTES", "octets"},

        {"DBSPACE_PREALLOC_UNITS_KILOBYTES", "kilo-octets"},

        {"DBSPACE_PREALLOC_UNITS_MEGABYTES", "m\u00E9ga-octets"},

        {"DBSPACE_PREALLOC_UNITS_GIGABYTES", "giga-octets"},

        {"DBSPACE_PREALLOC_UNITS_TERABYTES", "t\u00E9ra-octets"},

        {"DBSPACE_ERRM_LOAD_FAILED", "Le dbspace '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DBSPACE_ERRM_LOAD_PERMISSIONS_FAILED", "Les autorisations sur le dbspace '{0}' n'ont pas pu \u00EAtre lues dans la base de donn\u00E9es."},

        {"DBSPACE_ERRM_SAVE_PERMISSIONS_FAILED", "Les autorisations sur le dbspace '{0}' n'ont pas pu \u00EAtre \u00E9crites dans la base de donn\u00E9es."},

        {"DBSPACE_ERRM_CREATE_FAILED", "Le dbspace '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"DBSPACE_ERRM_DELETE_FAILED", "Le dbspace '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"DBSPACE_ERRM_WAS_DELETED", "Le dbspace '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"DBSPACE_ERRM_RENAME_FAILED", "Une erreur est survenue lors de la tentative de modification du nom de la table '{0}'."},

        {"DBSPACE_ERRM_PREALLOC_FAILED", "Une erreur est survenue lors de la tentative de pr\u00E9allocation d'espace au dbspace '{0}'."},


        {"REMSERVER_TYPE_REMSERVER", "Serveur distant"},

        {"REMSERVER_SRV_TYPE_SQL_ANYWHERE", "SQL Anywhere"},

        {"REMSERVER_SRV_TYPE_ULTRALITE", "UltraLite"},

        {"REMSERVER_SRV_TYPE_SYBASE_ASE", "Sybase Adaptive Server Enterprise"},

        {"REMSERVER_SRV_TYPE_IBM_DB2", "IBM DB/2"},

        {"REMSERVER_SRV_TYPE_MICROSOFT_SQL_SERVER", "Microsoft SQL Server"},

        {"REMSERVER_SRV_TYPE_MICROSOFT_ACCESS", "Microsoft Access"},

        {"REMSERVER_SRV_TYPE_ORACLE", "Oracle"},

        {"REMSERVER_SRV_TYPE_MY_SQL", "MySQL"},

        {"REMSERVER_SRV_TYPE_ADVANTAGE_DATABASE_SERVER", "Advantage Database Server"},

        {"REMSERVER_SRV_TYPE_GENERIC", "G\u00E9n\u00E9rique"},

        {"REMSERVER_CONN_TYPE_ODBC", "ODBC"},

        {"REMSERVER_CONN_TYPE_JDBC", "JDBC"},

        {"REMSERVER_ERRM_LOAD_FAILED", "Le serveur distant '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"REMSERVER_ERRM_LOAD_TABLE_SET_FAILED", "L'ensemble de tables n'a pas pu \u00EAtre extrait du serveur distant '{0}'."},

        {"REMSERVER_ERRM_LOAD_PROCEDURE_SET_FAILED", "L'ensemble de proc\u00E9dures n'a pas pu \u00EAtre extrait du serveur distant '{0}'."},

        {"REMSERVER_ERRM_CREATE_FAILED", "Le serveur distant '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"REMSERVER_ERRM_MODIFY_FAILED", "Le serveur distant '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"REMSERVER_ERRM_DELETE_FAILED", "Le serveur distant '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"REMSERVER_ERRM_WAS_DELETED", "Le serveur distant '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"REMSERVER_ERRM_TEST_CONNECTION_FAILED", "Une erreur est survenue lors de la tentative de connexion au serveur distant '{0}'."},

        {"REMSERVER_ERRM_CLOSE_CONNECTION_FAILED", "Une erreur est survenue lors de la tentative de fermeture de la connexion du serveur au serveur distant '{0}'."},


        {"REMTABLE_TYPE_SYSTEM_TABLE", "Table syst\u00E8me"},

        {"REMTABLE_TYPE_TABLE", "Table"},

        {"REMTABLE_TYPE_GBLTEMP", "Table temporaire globale"},

        {"REMTABLE_TYPE_LOCALTEMP", "Table temporaire locale"},

        {"REMTABLE_TYPE_SYSTEM_VIEW", "Vue syst\u00E8me"},

        {"REMTABLE_TYPE_VIEW", "Vue"},

        {"REMTABLE_TYPE_ALIAS", "Alias"},

        {"REMTABLE_TYPE_SYNONYM", "Synonyme"},

        {"REMTABLE_ERRM_LOAD_COLUMN_SET_FAILED", "L'ensemble de colonnes n'a pas pu \u00EAtre extrait pour la table distante '{0}'."},

        {"REMTABLE_ERRM_LOAD_PKEY_FAILED", "La cl\u00E9 primaire n'a pas pu \u00EAtre extraite pour la table distante '{0}'."},


        {"DIRSERVER_TYPE_DIRSERVER", "Serveur d'acc\u00E8s aux r\u00E9pertoires"},

        {"DIRSERVER_ERRM_LOAD_FAILED", "Le serveur d'acc\u00E8s aux r\u00E9pertoires '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"DIRSERVER_ERRM_LOAD_SUBDIRECTORY_SET_FAILED", "L'ensemble de sous-r\u00E9pertoires n'a pas pu \u00EAtre extrait du serveur d'acc\u00E8s aux r\u00E9pertoires '{0}'."},

        {"DIRSERVER_ERRM_CREATE_FAILED", "Le serveur d'acc\u00E8s aux r\u00E9pertoires '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"DIRSERVER_ERRM_DELETE_FAILED", "Le serveur d'acc\u00E8s aux r\u00E9pertoires '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"DIRSERVER_ERRM_WAS_DELETED", "Le serveur d'acc\u00E8s aux r\u00E9pertoires '{0}' ne figure plus dans la base de donn\u00E9es."},


        {"EXTLOGIN_TYPE_EXTLOGIN", "Login externe"},

        {"EXTLOGIN_ERRM_LOAD_FAILED", "Le login externe '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"EXTLOGIN_ERRM_CREATE_FAILED", "Le login externe '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"EXTLOGIN_ERRM_DELETE_FAILED", "Le login externe '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"EXTLOGIN_ERRM_WAS_DELETED", "Le login externe '{0}' ne figure plus dans la base de donn\u00E9es."},


        {"WEBSERVICE_TYPE_WEBSERVICE", "Service Web"},

        {"WEBSERVICE_SERVICE_TYPE_NAME_RAW", "Raw"},

        {"WEBSERVICE_SERVICE_TYPE_NAME_XML", "XML"},

        {"WEBSERVICE_SERVICE_TYPE_NAME_HTML", "HTML"},

        {"WEBSERVICE_SERVICE_TYPE_NAME_JSON", "JSON"},

        {"WEBSERVICE_SERVICE_TYPE_NAME_SOAP", "SOAP"},

        {"WEBSERVICE_SERVICE_TYPE_NAME_DISH", "DISH"},

        {"WEBSERVICE_SERVICE_TYPE_DESC_RAW", "Le jeu de r\u00E9sultats de l'instruction ou de la proc\u00E9dure SQL est envoy\u00E9 au client sans formatage suppl\u00E9mentaire."},

        {"WEBSERVICE_SERVICE_TYPE_DESC_XML", "Le jeu de r\u00E9sultats de l'instruction ou de la proc\u00E9dure SQL est suppos\u00E9 \u00EAtre au format XML. S'il ne l'est pas, il est converti au format XML RAW."},

        {"WEBSERVICE_SERVICE_TYPE_DESC_HTML", "Le jeu de r\u00E9sultats de l'instruction ou de la proc\u00E9dure SQL est format\u00E9 comme un document HTML avec une table contenant les lignes et les colonnes."},

        {"WEBSERVICE_SERVICE_TYPE_DESC_JSON", "Les r\u00E9sultats de la proc\u00E9dure ou de l'instruction SQL sont des donn\u00E9es s\u00E9rialis\u00E9es JSON (Javascript Object Notation) pr\u00E9sent\u00E9es dans un tableau de lignes contenant des paires colonne/valeur."},

        {"WEBSERVICE_SERVICE_TYPE_DESC_SOAP", "La demande doit \u00EAtre une demande SOAP (Simple Object Access Protocol) correcte et le jeu de r\u00E9sultats est format\u00E9 comme une r\u00E9ponse SOAP."},

        {"WEBSERVICE_SERVICE_TYPE_DESC_DISH", "Un service DISH sert de proxy pour un groupe de services SOAP et g\u00E9n\u00E8re un fichier WSDL (Web Services Description Language) pour chacun de ses services SOAP."},

        {"WEBSERVICE_URL_PATH_OFF", "D\u00E9sactiv\u00E9"},

        {"WEBSERVICE_URL_PATH_ON", "Activ\u00E9"},

        {"WEBSERVICE_URL_PATH_ELEMENTS", "El\u00E9ments"},

        {"WEBSERVICE_FORMAT_NAME_DEFAULT", "Par d\u00E9faut"},

        {"WEBSERVICE_FORMAT_NAME_DNET", ".NET"},

        {"WEBSERVICE_FORMAT_NAME_CONCRETE", "Concret"},

        {"WEBSERVICE_FORMAT_NAME_XML", "XML"},

        {"WEBSERVICE_FORMAT_DESC_DEFAULT", "Ce format correspond toujours \u00E0 .NET, sauf pour les services SOAP g\u00E9r\u00E9s par un service DISH. Pour ces derniers, c'est le format du service DISH qui est utilis\u00E9 \u00E0 la place du format du service SOAP."},

        {"WEBSERVICE_FORMAT_DESC_DNET", "Format utilis\u00E9 pour les clients .NET qui acceptent le format du Dataset de Microsoft. Il est particuli\u00E8rement utile pour les clients SOAP d\u00E9velopp\u00E9s avec des outils Microsoft et compatibles Microsoft."},

        {"WEBSERVICE_FORMAT_DESC_CONCRETE", "Format g\u00E9n\u00E9rique utilis\u00E9 par les bo\u00EEtes \u00E0 outils SOAP tels que JAX-RPC (JAVA) pour g\u00E9n\u00E9rer des interfaces en corr\u00E9lation avec les jeux de r\u00E9sultats renvoy\u00E9s par SQL Anywhere."},

        {"WEBSERVICE_FORMAT_DESC_XML", "Format le plus compatible. Il renvoie simplement le jeu de r\u00E9sultats sous la forme d'une cha\u00EEne que les clients doivent analyser pour acc\u00E9der aux divers \u00E9l\u00E9ments qu'elle contient."},

        {"WEBSERVICE_DATA_TYPE_NAME_OFF", "D\u00E9sactiv\u00E9"},

        {"WEBSERVICE_DATA_TYPE_NAME_ON", "Activ\u00E9"},

        {"WEBSERVICE_DATA_TYPE_NAME_IN", "Entr\u00E9e"},

        {"WEBSERVICE_DATA_TYPE_NAME_OUT", "Sortie"},

        {"WEBSERVICE_DATA_TYPE_DESC_OFF", "Il s'agit du comportement par d\u00E9faut. Pas de typage des donn\u00E9es pour les entr\u00E9es et les sorties (DNET est au format de cha\u00EEne uniquement). Correspond au comportement dans SQL Anywhere version 9.0.x."},

        {"WEBSERVICE_DATA_TYPE_DESC_ON", "Supporte le typage des donn\u00E9es pour l'entr\u00E9e des param\u00E8tres et les r\u00E9ponses des jeux de r\u00E9sultats."},

        {"WEBSERVICE_DATA_TYPE_DESC_IN", "Supporte le typage des donn\u00E9es uniquement pour l'entr\u00E9e des param\u00E8tres. Les formats XML et CONCRETE ne contiennent pas d'information sur le type ; DNET est au format de cha\u00EEne uniquement."},

        {"WEBSERVICE_DATA_TYPE_DESC_OUT", "Supporte le typage des donn\u00E9es pour les r\u00E9ponses des jeux de r\u00E9sultats de tous les formats de service SOAP ; les param\u00E8tres en entr\u00E9e sont au format de cha\u00EEne uniquement."},

        {"WEBSERVICE_ERRM_LOAD_FAILED", "Le service Web '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"WEBSERVICE_ERRM_CREATE_FAILED", "Le service Web '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"WEBSERVICE_ERRM_MODIFY_FAILED", "Le service Web '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"WEBSERVICE_ERRM_DELETE_FAILED", "Le service Web '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"WEBSERVICE_ERRM_WAS_DELETED", "Le service Web '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"WEBSERVICE_ERRM_SET_COMMENT_FAILED", "Le commentaire sur le service Web '{0}' n'a pas pu \u00EAtre \u00E9crit dans la base de donn\u00E9es."},


        {"MAINTPLAN_TYPE_MAINTPLAN", "Plan de maintenance"},

        {"MAINTPLAN_COMMENT_GENERATED", "Remarque : il s'agit de la routine de gestion d'\u00E9v\u00E9nement g\u00E9n\u00E9r\u00E9e pour le plan de maintenance '{0}'."},

        {"MAINTPLAN_COMMENT_DO_NOT_MODIFY", "Ne pas modifier"},

        {"MAINTPLAN_COMMENT_REPORT_BEGIN", "Afficher le message de d\u00E9but de rapport"},

        {"MAINTPLAN_COMMENT_REPORT_END", "Afficher le message de fin de rapport"},

        {"MAINTPLAN_COMMENT_DISABLE_NEW_CONNECTIONS", "D\u00E9sactiver les nouvelles connexions"},

        {"MAINTPLAN_COMMENT_DISCONNECT_ALL_USERS", "D\u00E9connecter tous les utilisateurs"},

        {"MAINTPLAN_COMMENT_VALIDATE", "Validation"},

        {"MAINTPLAN_COMMENT_BACKUP", "Sauvegarde"},

        {"MAINTPLAN_COMMENT_ENABLE_NEW_CONNECTIONS", "R\u00E9activer les nouvelles connexions"},

        {"MAINTPLAN_COMMENT_EMAIL_REPORT", "Envoyer le rapport par email"},

        {"MAINTPLAN_COMMENT_SAVE_REPORT", "Enregistrer le rapport"},

        {"MAINTPLAN_COMMENT_KEEP_MOST_RECENT_REPORTS", "Conserver les derniers rapports uniquement"},

        {"MAINTPLAN_REPORT_BEGIN", "Plan de maintenance {0} de {1} sur {2} d\u00E9marr\u00E9 le {3} \u00E0 {4}"},

        {"MAINTPLAN_REPORT_END", "Plan de maintenance {0} de {1} sur {2} termin\u00E9 le {3} \u00E0 {4}"},

        {"MAINTPLAN_REPORT_DISABLE_NEW_CONNECTIONS_START", "D\u00E9sactivation des nouvelles connexions d\u00E9marr\u00E9e le {0} \u00E0 {1}"},

        {"MAINTPLAN_REPORT_DISABLE_NEW_CONNECTIONS_FINISH", "D\u00E9sactivation des nouvelles connexions termin\u00E9e le {0} \u00E0 {1}"},

        {"MAINTPLAN_REPORT_DISCONNECT_ALL_USERS_START", "D\u00E9connexion de tous les utilisateurs d\u00E9marr\u00E9e le {0} \u00E0 {1}"},

        {"MAINTPLAN_REPORT_DISCONNECT_ALL_USERS_FINISH", "D\u00E9connexion de tous les utilisateurs termin\u00E9e le {0} \u00E0 {1}"},

        {"MAINTPLAN_REPORT_VALIDATE_START", "Validation d\u00E9marr\u00E9e le {0} \u00E0 {1}"},

        {"MAINTPLAN_REPORT_VALIDATING_DATABASE_PAGES", "Validation des pages de base de donn\u00E9es"},

        {"MAINTPLAN_REPORT_VALIDATING_DATABASE_PAGE_CHECKSUMS", "Validation des checksum de page de base de donn\u00E9es"},

        {"MAINTPLAN_REPORT_VALIDATING_TABLE", "Validation de la table :"},

        {"MAINTPLAN_REPORT_VALIDATING_MATERIALIZED_VIEW", "Validation de la vue mat\u00E9rialis\u00E9e :"},

        {"MAINTPLAN_REPORT_VALIDATE_FINISH", "Validation termin\u00E9e le {0} \u00E0 {1}"},

        {"MAINTPLAN_REPORT_BACKUP_START", "Sauvegarde commenc\u00E9e le {0} \u00E0 {1}"},

        {"MAINTPLAN_REPORT_BACKING_UP_TO_IMAGE", "Sauvegarde sur image :"},

        {"MAINTPLAN_REPORT_BACKING_UP_TO_ARCHIVE", "Sauvegarde dans archive :"},

        {"MAINTPLAN_REPORT_BACKING_UP_TRANSACTION_LOG_TO_IMAGE", "Sauvegarde du journal de transactions sur l'image :"},

        {"MAINTPLAN_REPORT_BACKING_UP_TO_TAPE", "Sauvegarde sur bande :"},

        {"MAINTPLAN_REPORT_BACKUP_FINISH", "Sauvegarde termin\u00E9e le {0} \u00E0 {1}"},

        {"MAINTPLAN_REPORT_ENABLE_NEW_CONNECTIONS_START", "R\u00E9activation des nouvelles connexions d\u00E9marr\u00E9e le {0} \u00E0 {1}"},

        {"MAINTPLAN_REPORT_ENABLE_NEW_CONNECTIONS_FINISH", "R\u00E9activation des nouvelles connexions termin\u00E9e le {0} \u00E0 {1}"},

        {"MAINTPLAN_REPORT_ERROR", "Le plan de maintenance a pris fin en raison de l'erreur suivante :"},

        {"MAINTPLAN_MAIL_SUCCESS", "Rapport de plan de maintenance : {0} pour {1} sur {2} : r\u00E9ussite"},

        {"MAINTPLAN_MAIL_FAILURE", "Rapport de plan de maintenance : {0} pour {1} sur {2} : \u00E9chec"},
        
        {"MAINTPLAN_MAIL_TEST_MESSAGE", "Message test du plan de maintenance : {0} de {1} sur {2}"},

        {"MAINTPLAN_MAIL_TEST_BODY", "Message test du plan de maintenance {0} de {1} sur {2} envoy\u00E9 le {3} \u00E0 {4}"},

        {"MAINTPLAN_ERRM_LOAD_FAILED", "Le plan de maintenance '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"MAINTPLAN_ERRM_LOAD_REPORT_SET_FAILED", "L'ensemble de rapports de plan de maintenance '{0}' n'a pas pu \u00EAtre lu dans la base de donn\u00E9es."},

        {"MAINTPLAN_ERRM_CREATE_FAILED", "Le plan de maintenance '{0}' n'a pas pu \u00EAtre cr\u00E9\u00E9 dans la base de donn\u00E9es."},

        {"MAINTPLAN_ERRM_MODIFY_FAILED", "Le plan de maintenance '{0}' n'a pas pu \u00EAtre modifi\u00E9 dans la base de donn\u00E9es."},

        {"MAINTPLAN_ERRM_DELETE_FAILED", "Le plan de maintenance '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        {"MAINTPLAN_ERRM_WAS_DELETED", "Le plan de maintenance '{0}' ne figure plus dans la base de donn\u00E9es."},

        {"MAINTPLAN_ERRM_SEND_TEST_EMAIL_FAILED", "Une erreur est survenue lors de la tentative d'envoi de l'email test."},
        
        {"MAINTPLAN_ERRM_MAIL_PROCEDURE_FAILED", "Echec de {0}() :"},
        
        {"MAINTPLAN_ERRM_RETURN_CODE", "code de retour"},

        
        {"MAINTPLANREP_TYPE_MAINTPLANREP", "Rapport de plan de maintenance"},

        {"MAINTPLANREP_ERRM_DELETE_FAILED", "Le rapport de plan de maintenance '{0}' n'a pas pu \u00EAtre supprim\u00E9 de la base de donn\u00E9es."},

        
        {"MAIL_ERRM_RETURN_CODE_2", "Echec de xp_startmail ou de xp_startsmtp"},

        {"MAIL_ERRM_RETURN_CODE_3", "Echec de xp_stopmail ou de xp_stopsmtp"},

        {"MAIL_ERRM_RETURN_CODE_5", "Echec de xp_sendmail"},

        {"MAIL_ERRM_RETURN_CODE_11", "Destinataire ambigu"},

        {"MAIL_ERRM_RETURN_CODE_12", "La pi\u00E8ce jointe est introuvable"},

        {"MAIL_ERRM_RETURN_CODE_13", "Disque satur\u00E9"},

        {"MAIL_ERRM_RETURN_CODE_14", "Echec"},

        {"MAIL_ERRM_RETURN_CODE_15", "M\u00E9moire insuffisante"},

        {"MAIL_ERRM_RETURN_CODE_16", "Session incorrecte"},

        {"MAIL_ERRM_RETURN_CODE_17", "Texte trop long"},

        {"MAIL_ERRM_RETURN_CODE_18", "Trop de fichiers"},

        {"MAIL_ERRM_RETURN_CODE_19", "Trop de destinataires"},

        {"MAIL_ERRM_RETURN_CODE_20", "Destinataire inconnu"},

        {"MAIL_ERRM_RETURN_CODE_21", "Echec de connexion"},

        {"MAIL_ERRM_RETURN_CODE_22", "Trop de sessions"},

        {"MAIL_ERRM_RETURN_CODE_23", "Abandon de l'utilisateur"},

        {"MAIL_ERRM_RETURN_CODE_24", "Aucun MAPI"},

        {"MAIL_ERRM_RETURN_CODE_25", "Echec de d\u00E9marrage de la session d'email"},

        {"MAIL_ERRM_RETURN_CODE_100", "Erreur de socket"},

        {"MAIL_ERRM_RETURN_CODE_101", "Temporisation du socket"},

        {"MAIL_ERRM_RETURN_CODE_102", "Impossible de d\u00E9terminer le nom d'h\u00F4te du serveur SMTP"},

        {"MAIL_ERRM_RETURN_CODE_103", "Impossible d'\u00E9tablir la connexion au serveur SMTP"},

        {"MAIL_ERRM_RETURN_CODE_104", "Erreur de serveur ; r\u00E9ponse non comprise. Le message est par exemple mal format\u00E9 ou bien il ne s'agit pas d'un serveur SMTP"},

        {"MAIL_ERRM_RETURN_CODE_421", "service de domaine indisponible, fermeture du canal de transmission en cours"},

        {"MAIL_ERRM_RETURN_CODE_450", "L'action demand\u00E9e concernant l'email n'a pas \u00E9t\u00E9 effectu\u00E9e : la bo\u00EEte aux lettres n'est pas disponible"},

        {"MAIL_ERRM_RETURN_CODE_451", "L'action demand\u00E9e n'a pas \u00E9t\u00E9 effectu\u00E9e : erreur locale dans le traitement"},

        {"MAIL_ERRM_RETURN_CODE_452", "L'action demand\u00E9e n'a pas \u00E9t\u00E9 effectu\u00E9e : ressources syst\u00E8me insuffisantes"},

        {"MAIL_ERRM_RETURN_CODE_500", "Erreur de syntaxe, commande non reconnue (erreur imputable \u00E0 une commande trop longue par exemple)."},

        {"MAIL_ERRM_RETURN_CODE_501", "Erreur de syntaxe dans les param\u00E8tres ou les arguments"},

        {"MAIL_ERRM_RETURN_CODE_502", "Commande non mise en oeuvre"},

        {"MAIL_ERRM_RETURN_CODE_503", "S\u00E9quence de commandes incorrecte"},

        {"MAIL_ERRM_RETURN_CODE_504", "Param\u00E8tre de commande non mis en oeuvre"},

        {"MAIL_ERRM_RETURN_CODE_550", "L'action demand\u00E9e n'a pas \u00E9t\u00E9 effectu\u00E9e : la bo\u00EEte aux lettres est indisponible (par exemple, introuvable, inaccessible ou aucun relais autoris\u00E9)."},

        {"MAIL_ERRM_RETURN_CODE_551", "L'utilisateur n'est pas local ; essayez d'utiliser un acheminement"},

        {"MAIL_ERRM_RETURN_CODE_552", "L'action demand\u00E9e concernant l'email a \u00E9t\u00E9 abandonn\u00E9e : l'allocation de ressources est d\u00E9pass\u00E9e"},

        {"MAIL_ERRM_RETURN_CODE_553", "L'action demand\u00E9e n'a pas \u00E9t\u00E9 effectu\u00E9e : le nom de la bo\u00EEte aux lettres n'est pas autoris\u00E9. La syntaxe est peut-\u00EAtre incorrecte."},

        {"MAIL_ERRM_RETURN_CODE_554", "Echec de la transaction"},

        {"MAIL_ERRM_UNKNOWN_ERROR", "Erreur inconnue"},


        {"DBTOOLS_ERRM_TRANSLATE_LOG_FILE_FAILED", "Une erreur est survenue lors de la tentative de conversion du journal de transactions '{0}'."},

        {"DBTOOLS_ERRM_GET_LOG_FILE_SETTINGS_FAILED", "Une erreur est survenue lors de la tentative d'acc\u00E8s aux param\u00E8tres du journal de transactions de la base de donn\u00E9es '{0}'."},

        {"DBTOOLS_ERRM_SET_LOG_FILE_SETTINGS_FAILED", "Une erreur est survenue lors de la tentative de param\u00E9trage du journal de transactions de la base de donn\u00E9es '{0}'."},

        {"DBTOOLS_ERRM_UNLOAD_DATA_FAILED", "Une erreur est survenue lors de la tentative de d\u00E9chargement des donn\u00E9es de la base '{0}'."},

        {"DBTOOLS_ERRM_UNLOAD_DATABASE_FAILED", "Une erreur est survenue lors de la tentative de d\u00E9chargement de la base de donn\u00E9es '{0}'."},

        {"DBTOOLS_ERRM_EXTRACT_DATABASE_FAILED", "Une erreur est survenue lors de la tentative d'extraction \u00E0 partir de la base de donn\u00E9es '{0}'."},
        

        {"SQLSTMT_TYPE_SQLSTMT", "Instruction SQL"},


        {"MISC_YES", "Oui"},

        {"MISC_NO", "Non"},

        {"MISC_OFF", "D\u00E9sactiv\u00E9"},

        {"MISC_ON", "Activ\u00E9"},

        {"MISC_UNNAMED_PARENTHESIZED", "(non nomm\u00E9)"},

        {"MISC_UNKNOWN_PARENTHESIZED", "(inconnu)"},

        {"MISC_COPY_SUFFIX", "_copie"},

        {"MISC_SYNTAX_CHECKING_ONLY", "V\u00E9rification de syntaxe uniquement"},
    };
}
