<%@ page contentType="text/html" %>
<div class="application">
  <p>Service Quality Manager: <%= request.getUserPrincipal() == null ? "" : request.getUserPrincipal().getName() %></p>
</div>
