/*
 * Abstract marker type joining a repository scope and the generated-component interface.
 */
package com.selrobex.android;

public abstract class BaseRepository implements scopes.RepositoryScope, generated.GeneratedComponent {
}
