#!/bin/sh
# Stand-in for the script that refreshes a user in the web services' login cache (the web services
# are not part of this project): it reports the user it was called for.
echo "WS login cache: refreshed user $1"
