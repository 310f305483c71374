package model;

import java.io.Serializable;

/**
 * Common parent of the request bodies sent to the shop server.
 */
public class BaseRequest implements Serializable {
}
